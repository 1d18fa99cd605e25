/*
 * Markup node for highlight tags that makes its range bold and bluish purple; the content handler
 * reuses one shared instance.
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
import node.MarkupNode

class HighlightSpan(name: Any, kind: Int) : MarkupNode(name, kind) {
    override fun apply(
        context: Context,
        output: Editable,
        start: Int,
        end: Int,
    ) {
        listOf(
            StyleSpan(Typeface.BOLD),
            ForegroundColorSpan(
                ContextCompat.getColor(
                    context,
                    R.color.bluishPurple,
                ),
            ),
        ).forEach { span ->
            output.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Any HighlightSpan equals any other, whatever name and kind it was built with, and all of
     * them share one hash.
     */
    override fun equals(other: Any?): Boolean = this === other || other is HighlightSpan

    override fun hashCode(): Int = -414476621

    override fun toString(): String = "Highlight"

    companion object {
        /**
         * The name must be the lowercase tag string, because end-tag matching compares the node's
         * name with the tag.
         */
        val instance = HighlightSpan("highlight", 3)
    }
}
