package app.span

import androidx.core.graphics.drawable.DrawableCompat
import android.content.Context
import ir.caldenix.R
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import kotlin.math.roundToInt

/**
 * An ImageSpan whose drawable is mutated once and cached, then sized in getSize to scale times the
 * font height while keeping its aspect ratio. At draw time it is tinted and vertically centered on
 * the font, so draw needs getSize to have set the bounds.
 */
class TintedImageSpan : ImageSpan {
    private var drawable: Drawable? = null
    var tint: Int? = null
    var scale: Float = 1.0f
    /**
     * -1 never matches a rounded size, so the first getSize always sets the bounds.
     */
    private var cachedSize = -1
    
    constructor(drawable: Drawable) : super(drawable, ALIGN_BASELINE)
    constructor(context: Context) : super(context, R.drawable.right_arrow, ALIGN_BASELINE)
    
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
        val drawable = getDrawable()
        // The tint is applied on every draw, so later changes to tint, or to the paint color when
        // tint is null, show up.
        DrawableCompat.setTint(drawable, tint ?: paint.color)
        val fm = paint.fontMetricsInt
        // Centers the drawable between ascent and descent, then lifts it by a tenth of the text
        // size. For example, baseline 100, ascent -40, descent 10 and height 50 give 60 minus
        // textSize times 0.1.
        val transY = (y + fm.ascent + (fm.descent - fm.ascent -
                             drawable.bounds.height()) / 2.0f -
                             paint.textSize * 0.1f)
        val save = canvas.save()
        try {
            canvas.translate(x, transY)
            drawable.draw(canvas)
        } finally {
            canvas.restoreToCount(save)
        }
    }
    
    override fun getDrawable(): Drawable {
        // mutate gives this span its own drawable state, so tinting does not change other users of
        // the same drawable.
        return drawable ?: super.getDrawable().mutate().also {
            drawable = it
        }
    }
    
    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = getDrawable()
        val fm = paint.fontMetricsInt
        // For example, ascent -40, descent 10 and scale 1 give 50, and a 24x48 drawable then gets
        // bounds 25 by 50.
        val targetSize = (scale * (fm.descent - fm.ascent)).roundToInt()
        if (targetSize != cachedSize) {
            cachedSize = targetSize
            drawable.setBounds(0, 0,
                (drawable.intrinsicWidth.toFloat() * targetSize / drawable.intrinsicHeight).roundToInt(),
                targetSize)
        }
        return drawable.bounds.width()
    }
}
