/*
 * Markup node for a blank tag that attaches an AnswerSpan holding the expected answer to the tag's
 * text range.
 */
package markup

import android.content.Context
import android.text.Editable
import android.text.Spanned
import spans.AnswerSpan
import node.MarkupNode

data class BlankSpan(val answer: String) : MarkupNode("blank", 3) {
    override fun apply(
        context: Context,
        output: Editable,
        start: Int,
        end: Int,
    ) {
        // The start is inclusive, so text inserted at the range's start joins the answer range.
        output.setSpan(AnswerSpan(answer), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }

    override fun toString(): String = "Blank(answer=$answer)"
}
