/*
 * Class style with the same bold, bluish purple look as the highlight node, setting its two spans
 * directly on the output.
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

object HighlightStyle : ClassStyle() {
    override fun apply(
        context: Context,
        output: Editable,
        start: Int,
        end: Int,
    ) {
        // The exclusive flags stop text inserted at either boundary from picking up the bold
        // weight or the color.
        output.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        output.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.bluishPurple,
                ),
            ),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }

    /**
     * Any HighlightStyle counts as equal, which agrees with the constant hash code.
     */
    override fun equals(other: Any?): Boolean = this === other || other is HighlightStyle

    override fun hashCode(): Int = 467163781

    override fun toString(): String = "HighlightClass"
}
