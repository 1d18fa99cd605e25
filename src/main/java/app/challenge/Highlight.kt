/*
 * Styles one character range of a SpannableStringBuilder, with the offsets read from serialized
 * data as start_index and end_index. decorate puts two spans over the same range: a bold style,
 * and a teal color looked up through the given Context. Equality and hashing use only the two
 * offsets.
 */
package app.challenge

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import ir.caldenix.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.Highlight")
class Highlight(
    @SerialName("start_index")
    private val start: Int,
    @SerialName("end_index")
    private val end: Int,
) : SpanDecorator {
    // Marks the range [start, end) bold and colored.
    override fun decorate(context: Context, builder: SpannableStringBuilder) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is later inserted at
        // either boundary; setSpan throws if the offsets fall outside the builder's text or start
        // exceeds end.
        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The color is resolved against the given Context on every call rather than stored.
        builder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.teal)),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Highlight) return false

        return start == other.start && end == other.end
    }

    /**
     * For start=2 and end=5, this gives 31*2+5 = 67.
     */
    override fun hashCode(): Int {
        var result = start
        result = 31 * result + end
        return result
    }

    override fun toString(): String {
        return "Highlight(start=$start, end=$end)"
    }
}
