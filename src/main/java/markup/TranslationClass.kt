/*
 * Styles text with the "translation" span class as smaller text in the hint text color taken from
 * the context.
 */
package markup

import app.serialization.ClassStyle
import theme.ThemeColors

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan

data object TranslationClass : ClassStyle() {
    override fun toString() = "TranslationClass"
    override fun apply(context: Context, sb: Editable, start: Int, end: Int) {
        sb.setSpan(StyleSpan(Typeface.NORMAL), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Scales text to 87% of its surrounding size, so 16sp renders at about 13.9sp.
        sb.setSpan(RelativeSizeSpan(0.87f), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The color is looked up from the textColorHint attribute through the given context on
        // every call.
        sb.setSpan(ForegroundColorSpan(ThemeColors.resolveColor(context,android.R.attr.textColorHint)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
