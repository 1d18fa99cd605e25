/*
 * Class style that only colors a text range with the primary light text color.
 */
package markup

import ir.caldenix.R
import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.serialization.ClassStyle

object ComposeMatchedStyle : ClassStyle() {
    override fun apply(
        context: Context,
        output: Editable,
        start: Int,
        end: Int,
    ) {
        // The color is resolved against the given context on each call, not cached.
        val color = ContextCompat.getColor(context, R.color.light_text_primary)
        output.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Any ComposeMatchedStyle counts as equal, which agrees with the constant hash code.
     */
    override fun equals(other: Any?): Boolean = this === other || other is ComposeMatchedStyle

    override fun hashCode(): Int = 417863845

    override fun toString(): String = "ComposeMatchedClass"
}
