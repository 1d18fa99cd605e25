/*
 * Markup node for a new_word tag that attaches a VocabSpan holding the word to its text range.
 */
package markup

import android.content.Context
import android.text.Editable
import android.text.Spanned
import spans.VocabSpan
import node.MarkupNode

data class NewWordSpan(val word: String) : MarkupNode("new_word", 3) {
    override fun apply(
        context: Context,
        output: Editable,
        start: Int,
        end: Int,
    ) {
        // The exclusive flags keep text inserted at either edge outside the vocabulary range.
        output.setSpan(VocabSpan(word), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun toString(): String = "NewWord(word=$word)"
}
