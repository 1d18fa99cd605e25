/*
 * Strokes a wave offsetY below the baseline from left to right. The wave is built from
 * half-wavelength quadratic segments that alternate above and below, and the last one is cut short
 * at right. If right is not past left, the path holds only a moveTo and nothing is drawn.
 */
package app.span

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.Path
import kotlin.math.min

/**
 * Paints a simple single wave line beneath of span's text range.
 *
 * @see [TextAnnotationSpan]
 * @see [RoundedRectRenderer]
 */
class WaveUnderlineRenderer(
    val color: Int = Color.BLUE
) : TextAnnotationSpan {
    private val amplitude = 4f
    private val wavelength = 24f
    private val offsetY = 14f
    private val strokeWidth = 4f
    private val paint: Paint = Paint(ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
    }

    override fun draw(canvas: Canvas, left: Float, right: Float, top: Float, bottom: Float, baseline: Float) {
        paint.color = color
        paint.strokeWidth = strokeWidth
        val base = baseline + offsetY
        var begin = left
        var orientation = true
        val path = Path().apply {
            moveTo(left, base)
            while (begin < right) {
                val h1 = min(begin + wavelength / 2f, right)
                val a = if (orientation) (base - amplitude) else (base + amplitude)
                // The control point sits amplitude away, so each hump peaks at half of that, 2
                // pixels. For example, with left 0 and right 30 the segments run 0 to 12 up, 12 to
                // 24 down and 24 to 30 up.
                quadTo((begin + h1) / 2f, a, h1, base)
                begin = h1
                orientation = !orientation
            }
        }
        canvas.drawPath(path, paint)
    }
}
