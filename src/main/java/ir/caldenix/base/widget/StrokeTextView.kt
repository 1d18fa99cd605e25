/*
 * Renders text with an outline whose width (default 4dp, converted to px) and color (default
 * black) come from attributes at indices 1 and 0 or from the setters. onDraw saves the paint's
 * stroke settings and the current text color, swaps in the stroke values for the first pass, then
 * restores every saved value before the second pass. After drawing, the view's own style is
 * therefore unchanged. The setters only store values and do not redraw.
 */
package ir.caldenix.base.widget

import styleable.StyleableAttrs
import utils.ResourceColors

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class StrokeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): AppCompatTextView(
    context,
    attrs,
    0
) {

    /**
     * Used as the fallback for getDimensionPixelSize when the attribute is absent.
     */
    private var strokeWidth: Int = ResourceColors.dpToPx(4f, context)
    private var strokeColor: Int = Color.BLACK

    init {

        context.obtainStyledAttributes(attrs, StyleableAttrs.StrokeTextView, 0, 0)
            .run {
                // finally makes sure the TypedArray is recycled even if a read throws.
                try {
                    strokeWidth = getDimensionPixelSize(1, strokeWidth)
                    strokeColor = getColor(0, Color.BLACK)
                } finally {
                    recycle()
                }
            }
    }

    // draws the text twice: first as a stroke outline, then filled with the normal paint
    override fun onDraw(canvas: Canvas) {

        val restoreAntiAlias = paint.isAntiAlias
        val restoreStyle = paint.style
        val restoreJoin = paint.strokeJoin
        val restoreMiter = paint.strokeMiter
        val restoreWidth = paint.strokeWidth
        val restoreColor = paint.color
        // TextView's own drawing takes the paint color from the current text color, so changing
        // paint.color alone would not color the outline; the text color is swapped as well.
        val restoreTextColor = currentTextColor

        paint.apply {
            this.isAntiAlias = true
            this.style = Paint.Style.STROKE
            this.strokeJoin = Paint.Join.ROUND
            this.strokeMiter = 10f
            this.strokeWidth = this@StrokeTextView.strokeWidth.toFloat()
            this.color = strokeColor
        }

        setTextColor(strokeColor)
        super.onDraw(canvas)

        paint.apply {
            this.isAntiAlias = restoreAntiAlias
            this.style = restoreStyle
            this.strokeJoin = restoreJoin
            this.strokeMiter = restoreMiter
            this.strokeWidth = restoreWidth
            this.color = restoreColor
        }

        setTextColor(restoreTextColor)
        // The fill pass is drawn over the stroke and covers its inner half, so roughly half of
        // strokeWidth shows outside each glyph.
        super.onDraw(canvas)
    }

    fun setStrokeWidth(width: Int) {
        strokeWidth = width
    }

    fun setStrokeColor(color: Int) {
        strokeColor = color
    }

    fun getStrokeWidth(): Int = strokeWidth

    fun getStrokeColor(): Int = strokeColor


}
