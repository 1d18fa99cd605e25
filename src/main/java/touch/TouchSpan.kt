package touch

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import ir.caldenix.uikit.widget.text.AudioTextView

/** Span over the audio icon of an AudioTextView: a tap on it runs the view's listener. */
class TouchSpan(private val view: AudioTextView) : ClickableSpan() {
    override fun onClick(widget: View) {
        view.listener?.invoke()
    }

    // The span only covers the icon character, whose look the icon span sets.
    override fun updateDrawState(ds: TextPaint) = Unit
}
