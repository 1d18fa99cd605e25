/*
 * Renders text bold in the word_class color. Span applies it for the "word" class name, apart from
 * the Word element node, which uses word_highlight.
 */
package markup

import app.serialization.ClassStyle

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import ir.caldenix.R

data object WordClass : ClassStyle() {
    override fun toString() = "WordClass"
    override fun apply(context: Context, sb: Editable, start: Int, end: Int) {
        sb.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Both spans cover the same range with exclusive ends, so text typed at either edge is not
        // styled.
        sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.word_class)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
