/*
 * Draws each TextAnnotationSpan's decoration beneath the text, line by line. For every line a span
 * covers, it computes the horizontal extent, the line top, a descent edge and the baseline in view
 * coordinates. It passes these to the span's draw before the superclass draws the text.
 */
package ir.caldenix.core.ui.text

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.text.Spanned
import android.util.AttributeSet
import app.span.TextAnnotationSpan

class RichTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppTextView(context, attrs) {

    override fun onDraw(canvas: Canvas) {
        val text1 = text
        val text = if (text1 is Spanned) text1 else null
        val layout: Layout? = getLayout()

        if (text != null && layout != null) {
            val spans = text.getSpans(0, text.length, TextAnnotationSpan::class.java)

            for (span in spans) {
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)

                val startLine = layout.getLineForOffset(start)
                val endLine = layout.getLineForOffset(end)

                if (startLine <= endLine) {
                    for (line in startLine..endLine) {
                        val left = if (line == startLine) layout.getPrimaryHorizontal(start) else layout.getPrimaryHorizontal(layout.getLineStart(line))
                        // Lines before the span's last line end at the line's visible end, so
                        // trailing whitespace is not covered.
                        val right = if (line == endLine) layout.getPrimaryHorizontal(end) else layout.getPrimaryHorizontal(layout.getLineVisibleEnd(line))
                        val top = layout.getLineTop(line)
                        val bottom = layout.getLineBottom(line)
                        // This reduces to top minus (ascent - descent). For example, top 100,
                        // ascent -30 and descent 8 give 138.
                        val descent = bottom - (bottom - top) - (layout.paint.fontMetricsInt.ascent - layout.paint.fontMetricsInt.descent)
                        val baseline = layout.getLineBaseline(line)
                        // Total padding is added because layout coordinates start inside the text
                        // area.
                        span.draw(canvas, (totalPaddingLeft + left), (totalPaddingLeft + right), (totalPaddingTop + top).toFloat(), (descent + totalPaddingTop).toFloat(), (baseline + totalPaddingTop).toFloat())
                    }
                }
            }
        }
        super.onDraw(canvas)
    }
}
