/*
 * Supplies each TextView that the flashcard's ViewSwitcher shows: centred, with medium text size,
 * the theme's primary text colour and a line-spacing multiplier read from resources.
 */
package app.listeners

import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.ViewSwitcher
import ir.caldenix.R
import theme.ThemeColors

class TextViewFactory(@JvmField val fragment: FlashcardFragment) : ViewSwitcher.ViewFactory {

    override fun makeView(): View {
        val a2 = fragment
        val textView = TextView(a2.requireContext())
        textView.gravity = Gravity.CENTER
        // getDimensionPixelSize already returns pixels, so the size is set in PX units to avoid
        // scaling it again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.resources.getDimensionPixelSize(R.dimen.text_size_medium).toFloat())
        val n0 = a2.activity
        textView.setTextColor(ThemeColors.resolveColor(n0, android.R.attr.textColorPrimary))
        val typedValue = TypedValue()
        // The integer resource is read into a TypedValue and taken as a float multiplier, with no
        // extra spacing added.
        textView.resources.getValue(R.integer.line_spacing_multiplier, typedValue, true)
        textView.setLineSpacing(0.0f, typedValue.float)
        return textView
    }
}
