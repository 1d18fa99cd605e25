/*
 * Replaces its text with a pill-shaped background and the text drawn on top. getSize measures the
 * text and stores textBounds and halfHeight, and draw then reads both, so draw depends on an
 * earlier getSize. fm is left untouched, so the line height comes from the surrounding text.
 */
package app.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.style.ReplacementSpan
import kotlin.math.max

class PaddedBackgroundSpan(
    val backgroundColor: Int,
    val textColor: Int
) : ReplacementSpan() {
    private val textBounds = Rect()
    private var halfHeight = 0

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val originalColor = paint.color
        paint.color = backgroundColor
        // The pill is halfHeight wider than the text on each side. For example, text 40 wide and
        // 20 tall gives halfHeight 10, a width of 60, and text starting at x + 10.
        val borderRight = x + textBounds.width() + halfHeight * BACKGROUND_ASPECT_RATIO
        // This centers a pill twice the text height in the line and clamps it so it never grows
        // past the line. For example, a 50-tall line and 20-tall text give (25 - 10 - 10) = 5, a
        // pill from top+5 to bottom-5.
        val borderTop = max((bottom - top) / 2f - textBounds.height() / 2f - halfHeight, 0f)
        val bounds = RectF(x, top + borderTop, borderRight, bottom - borderTop)
        // A radius of half the height makes both ends fully round.
        val radius = bounds.height() / 2f
        canvas.drawRoundRect(bounds, radius, radius, paint)
        paint.color = textColor
        canvas.drawText(text, start, end, x + halfHeight, y.toFloat(), paint)
        // The paint is shared with the rest of the line, so its color is put back.
        paint.color = originalColor
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        paint.getTextBounds(text.toString(), start, end, textBounds)
        halfHeight = textBounds.height() / 2
        return textBounds.width() + halfHeight * BACKGROUND_ASPECT_RATIO
    }

    private companion object {
        const val BACKGROUND_ASPECT_RATIO = 2
    }
}
