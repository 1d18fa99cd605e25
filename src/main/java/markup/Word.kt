/*
 * Word is a markup node for the "word" element that renders its range bold in the word_highlight
 * color resource.
 */
package markup

import node.MarkupNode

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import ir.caldenix.R

data object Word : MarkupNode("word", 3) {
    override fun toString() = "Word"
    override fun apply(context: Context, sb: Editable, start: Int, end: Int) {
        sb.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The color is read from resources through the context on each call, not cached.
        sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.word_highlight)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
