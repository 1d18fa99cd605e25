/*
 * An overlay image view whose measured size follows a fixed ratio, with one side taken from the
 * measure spec and the other derived from it.
 */
package ir.caldenix.core.ui.image

import android.content.Context
import android.util.AttributeSet
import ir.caldenix.core.R
import kotlin.math.ceil

open class AspectRatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : OverlayImageView(context, attrs, defStyle) {

    /**
     * True derives height from width; false derives width from height.
     */
    var yToX = false
    var ratio = 0f

    init {
        context.obtainStyledAttributes(attrs, R.styleable.aspectRatioImage, defStyle, 0)
            .apply {

                yToX = getBoolean(R.styleable.aspectRatioImage_air_y2x, false)
                ratio = getFloat(R.styleable.aspectRatioImage_air_ratio, 0f)

            }.recycle()
    }

    /**
     * A ratio of 0 or less falls back to normal measuring. Example: yToX with ratio 0.5 and a spec
     * width of 301 gives a height of ceil(150.5) = 151. The spec mode is ignored, so the derived
     * side can exceed what the parent offers.
     */
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio > 0) {
            if (yToX) {
                val width = MeasureSpec.getSize(widthMeasureSpec)
                setMeasuredDimension(width, ceil(width * ratio).toInt())
            } else {
                val height = MeasureSpec.getSize(heightMeasureSpec)
                setMeasuredDimension(ceil(height * ratio).toInt(), height)
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }

    }

}
