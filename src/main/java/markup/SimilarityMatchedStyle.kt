/*
 * Class style that only colors a text range with the emerald green resource color.
 */
package markup

import ir.caldenix.R
import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import app.serialization.ClassStyle

object SimilarityMatchedStyle : ClassStyle() {
    override fun apply(context: Context, output: Editable, start: Int, end: Int) {
        // The color is resolved against the given context each time the style is applied.
        val color = ContextCompat.getColor(context, R.color.emeraldGreen)
        listOf(
            ForegroundColorSpan(color),
        ).forEach { span ->
            output.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Any SimilarityMatchedStyle counts as equal, which agrees with the constant hash code.
     */
    override fun equals(other: Any?): Boolean = this === other || other is SimilarityMatchedStyle

    override fun hashCode(): Int = 896221592

    override fun toString(): String = "SimilarityMatchedClass"
}
