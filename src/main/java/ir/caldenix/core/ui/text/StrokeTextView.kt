/*
 * Outlines its text by drawing it twice. The first pass switches the paint to a round-joined
 * stroke in the stroke color. The second pass restores the paint's previous settings and text
 * color, so the normal fill sits on top of the outline.
 */
package ir.caldenix.core.ui.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.ColorInt
import app.resources2.StyleableAttrs

class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppTextView(context, attrs) {

    var strokeWidth: Float = 0f

    @ColorInt
    var strokeColor: Int = 0

    init {
        // The defaults are 4 dp (for example 10.5 px at density 2.625) and black, unless the
        // styled attributes at index 1 and 0 override them.
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)
        strokeColor = Color.BLACK

        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.attrsQ, 0, 0)
        try {
            strokeWidth = a.getDimension(1, strokeWidth)
            strokeColor = a.getColor(0, Color.BLACK)
        } finally {
            a.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        val aa = paint.isAntiAlias
        val style = paint.style
        val joins = paint.strokeJoin
        val miter = paint.strokeMiter
        val offset = paint.strokeWidth
        val color = paint.color
        val c = currentTextColor

        paint.run {
            isAntiAlias = true
            this.style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeMiter = 10f
            strokeWidth = this@StrokeTextView.strokeWidth
            this.color = strokeColor
        }
        // The text color is swapped too, because TextView applies its current text color to the
        // paint while drawing.
        setTextColor(strokeColor)
        super.onDraw(canvas)

        paint.run {
            isAntiAlias = aa
            this.style = style
            strokeJoin = joins
            strokeMiter = miter
            strokeWidth = offset
            this.color = color
        }
        setTextColor(c)
        super.onDraw(canvas)
    }
}
