/*
 * Measures an OverlayImageView so that one side is derived from the other by a ratio taken from
 * attributes (index 0 is the ratio, index 1 is whether width drives). When the ratio is 0 or less,
 * normal measuring is used. setRatio also switches to height-driven sizing.
 */
package ir.caldenix.base.widget

import styleable.StyleableAttrs

import android.content.Context
import android.util.AttributeSet

import kotlin.math.ceil

open class RespectiveImageView: OverlayImageView {

    constructor(context: Context): super(context) {

        val typedArray = context.obtainStyledAttributes(null, StyleableAttrs.RespectiveImageView)

        widthDriven  = typedArray.getBoolean(1, false)
        ratio = typedArray.getFloat(0, 0f)

        typedArray.recycle()

    }

    /**
     * Kotlin runs these initializers before each secondary constructor's body, so the attribute
     * values read there are not overwritten.
     */
    private var widthDriven: Boolean = false
    private var ratio: Float = 0f


    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {

        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.RespectiveImageView)

        widthDriven  = typedArray.getBoolean(1, false)
        ratio = typedArray.getFloat(0, 0f)

        typedArray.recycle()
    }

    // the measured side is scaled by ratio to get the other side
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if(ratio > 0) {

            if(widthDriven) {
                val w = MeasureSpec.getSize(widthMeasureSpec)
                // Only the spec's size is used, not its mode. Example: width 300 and ratio 0.333
                // give ceil(99.9) = 100.
                val h = ceil(w * ratio).toInt()
                setMeasuredDimension(w, h)
            }
            else {
                val h = MeasureSpec.getSize(heightMeasureSpec)
                // Example: height 200 and ratio 1.5 give width 300.
                val w = ceil(h * ratio).toInt()
                setMeasuredDimension(w, h)
            }
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    open fun setRatio(ratio: Float) {
        this.ratio = ratio
        // No layout is requested here, so the new ratio takes effect on the next measure pass.
        widthDriven = false
    }
}
