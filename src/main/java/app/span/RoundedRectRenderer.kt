/*
 * Fills a rounded rectangle over the given range, widened by padX on each side and by padY above
 * and below. The color is set on the shared paint at every draw.
 */
package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.ANTI_ALIAS_FLAG
import android.graphics.RectF
import kotlin.math.max
import kotlin.math.min

/**
 * Paints a solid filled rectangle with rounded corners behind span's text range.
 *
 * @see [TextAnnotationSpan]
 * @see [WaveUnderlineRenderer]
 */
open class RoundedRectRenderer(
    val padX: Float,
    val padY: Float,
    val radius: Float,
    val color: Int
) : TextAnnotationSpan {
    private val paint: Paint = Paint(ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    override fun draw(canvas: Canvas, left: Float, right: Float, top: Float, bottom: Float, baseline: Float) {
        paint.color = color
        // min and max accept left and right in either order. For example, left 100, right 40 and
        // padX 4 give 36 to 104.
        val l = min(left, right) - padX
        val r = max(left, right) + padX
        val rc = RectF(l, top - padY, r, bottom + padY)
        canvas.drawRoundRect(rc, radius, radius, paint)
    }
}
