package app.span

import android.graphics.Canvas

/**
 * A span that draws over or under a range of text; the text view calls [draw] for each line of
 * the range.
 */
interface TextAnnotationSpan {
    fun draw(canvas: Canvas, left: Float, right: Float, top: Float, bottom: Float, baseline: Float)
}
