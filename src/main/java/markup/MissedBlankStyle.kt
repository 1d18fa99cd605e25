/*
 * Class style that marks a text range bold in bluish purple and adds a wave underline of the same
 * color.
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

object MissedBlankStyle : ClassStyle() {
    override fun apply(
        context: Context,
        output: Editable,
        start: Int,
        end: Int,
    ) {
        val color = ContextCompat.getColor(context, R.color.bluishPurple)
        // One resolved color drives both the underline and the text, and a new span object is
        // created for each call.
        listOf(
            WaveUnderlineRenderer(color),
            StyleSpan(Typeface.BOLD),
            ForegroundColorSpan(color),
        ).forEach { span ->
            output.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Any MissedBlankStyle counts as equal, which agrees with the constant hash code.
     */
    override fun equals(other: Any?): Boolean = this === other || other is MissedBlankStyle

    override fun hashCode(): Int = -758915424

    override fun toString(): String = "MissedBlankClass"
}
