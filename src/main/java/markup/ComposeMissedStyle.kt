/*
 * Class style that marks a text range in the missed text color with a wave underline and bold
 * weight.
 */
package markup

import ir.caldenix.R
import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import app.span.WaveUnderlineRenderer
import app.serialization.ClassStyle

object ComposeMissedStyle : ClassStyle() {
    override fun apply(
        context: Context,
        output: Editable,
        start: Int,
        end: Int,
    ) {
        val color = ContextCompat.getColor(context, R.color.light_text_missed)
        // All three spans use the same resolved color, so the underline matches the text; each
        // span is a new object because setting an already attached span only moves it.
        listOf(
            WaveUnderlineRenderer(color),
            ForegroundColorSpan(color),
            StyleSpan(Typeface.BOLD),
        )
            .forEach { span ->
                output.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
    }

    /**
     * Any ComposeMissedStyle counts as equal, which agrees with the constant hash code.
     */
    override fun equals(other: Any?): Boolean = this === other || other is ComposeMissedStyle

    override fun hashCode(): Int = -1603343476

    override fun toString(): String = "ComposeMissedClass"
}
