/*
 * Class style that makes a text range bold and colors it with the bluish purple resource color.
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
import app.serialization.ClassStyle

object BlankStyle : ClassStyle() {
    override fun apply(
        context: Context,
        output: Editable,
        start: Int,
        end: Int,
    ) {
        // A new span object is created for each call, and the exclusive flags keep text inserted
        // at either edge outside the styling.
        listOf(
            StyleSpan(Typeface.BOLD),
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.bluishPurple)),
        )
            .forEach { span ->
                output.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
    }

    /**
     * Any BlankStyle is equal to this one, which matches the fixed hash code below.
     */
    override fun equals(other: Any?): Boolean = this === other || other is BlankStyle

    override fun hashCode(): Int = -812641691

    override fun toString(): String = "BlankClass"
}
