/*
 * Draws a horizontally centred row of rounded bars whose heights come from barHeights, with bars
 * near both ends faded out. onSizeChanged works out how many bars fit in the width minus the side
 * padding and resizes barHeights to match. onDraw reads barCount and barHeights together, so code
 * outside the class that fills barHeights must keep it at least barCount long.
 */
package ir.caldenix.core.ui.visualizer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.math.roundToInt
import app.resources2.StyleableAttrs
import ir.caldenix.R

class AudioVisualizerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs, R.attr.audioVisualizerViewStyle) {

    /**
     * Paint and rectangle are reused for every bar, so drawing a frame allocates nothing.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }
    private val barRect = RectF()

    internal val barMinHeight: Float
    private val barWidth: Float
    private val barSpacing: Float
    private val barCornerRadius: Float
    private val horizontalPadding: Float

    /**
     * Kept equal to barHeights.size by onSizeChanged; zero until the first size change, which
     * makes onDraw draw nothing.
     */
    internal var barCount: Int = 0
    internal var barHeights = FloatArray(0)

    init {
        // Attribute indices follow the order of the styleable array
        val array = context.obtainStyledAttributes(
            attrs,
            StyleableAttrs.audioVisualizerView,
            R.attr.audioVisualizerViewStyle,
            R.style.Widget_App_AudioVisualizer
        )
        // Colour falls back to opaque grey when the style sets none.
        paint.color = array.getColor(1, 0xFF888888.toInt())
        barMinHeight = array.getDimension(
            5,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)
        )
        barWidth = array.getDimension(
            4,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)
        )
        barSpacing = array.getDimension(
            3,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)
        )
        barCornerRadius = array.getDimension(
            2,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, context.resources.displayMetrics)
        )
        horizontalPadding = array.getDimension(
            0,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, context.resources.displayMetrics)
        )
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (barCount == 0) return

        val centerY = height / 2f
        // With 10 bars, width 4 and spacing 4, totalWidth is 40 + 36 = 76, and left starts at
        // (width - 76) / 2.
        val totalWidth = barCount * barWidth + (barCount - 1) * barSpacing
        var left = (width - totalWidth) / 2f
        val baseAlpha = paint.alpha

        repeat(barCount) { i ->
            val h = barHeights[i]
            // Bars of 2 px or less are skipped but still move left on, so the remaining bars keep
            // their slots.
            if (h > 2f) {
                barRect.set(left, centerY - h / 2f, left + barWidth, centerY + h / 2f)
                // Bars near both edges fade out
                val edgeFade = if (barCount > 1) {
                    // About a fifth of the bars fade at each end. With 10 bars fadeBars is 2: bar
                    // 0 gets alpha factor 0, bar 1 gets 0.5, bar 8 gets (9 - 8) / 2 = 0.5 and bar
                    // 9 gets 0.
                    val fadeBars = (barCount * 0.2f).roundToInt().coerceAtLeast(1)
                    when {
                        i < fadeBars -> i.toFloat() / fadeBars
                        i >= barCount - fadeBars -> (barCount - 1 - i).toFloat().coerceAtLeast(0f) / fadeBars
                        else -> 1f
                    }
                } else 1f
                paint.alpha = (baseAlpha * edgeFade).toInt()
                canvas.drawRoundRect(barRect, barCornerRadius, barCornerRadius, paint)
            }
            left += barWidth + barSpacing
        }

        // Restores the colour's own alpha, because each bar overwrote it and the next frame scales
        // from it again.
        paint.alpha = baseAlpha
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val usableWidth = (w - 2f * horizontalPadding).coerceAtLeast(0f)
        // Spacing is added to the usable width because the last bar has no trailing gap. Width 200
        // with padding 20 leaves 160, and (160 + 4) / 8 = 20.5 gives 20 bars.
        val newCount = ((usableWidth + barSpacing) / (barWidth + barSpacing)).toInt()
        // The array is only replaced when the count changes. The new array is all zeros, so no
        // bars show until heights are written.
        if (newCount != barCount) {
            barCount = newCount
            barHeights = FloatArray(newCount)
        }
    }
}
