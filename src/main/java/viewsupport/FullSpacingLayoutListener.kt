package viewsupport

import android.text.StaticLayout
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Reserves, once the view is laid out, the height [fullText] will take at the view's width, so a
 * text typed out bit by bit does not make its view grow line by line. It removes itself after
 * one pass.
 */
class FullSpacingLayoutListener(
    private val view: TextView,
    private val fullText: CharSequence,
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val width = view.width - view.paddingLeft - view.paddingRight
        if (width <= 0) return
        val layout = StaticLayout.Builder.obtain(fullText, 0, fullText.length, view.paint, width)
            .setLineSpacing(view.lineSpacingExtra, view.lineSpacingMultiplier)
            .setIncludePad(view.includeFontPadding)
            .build()
        view.minHeight = layout.height + view.paddingTop + view.paddingBottom
    }
}
