/*
 * Shape-capable image view that paints an extra drawable over the whole view after the image, and
 * can size itself from one side by a ratio. The overlay, ratio and yToX values come from styled
 * attributes at construction and can be changed later through setters. onDraw paints the overlay
 * after the image, onSizeChanged keeps its bounds at the view size, and onMeasure replaces normal
 * measuring whenever ratio is positive. These three overrides are final, so subclasses cannot
 * change this behaviour.
 */
package app.view.overlay

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import app.resources2.StyleableAttrs
import com.google.android.material.imageview.ShapeableImageView
import androidx.appcompat.content.res.AppCompatResources
import kotlin.math.ceil

/**
 * Image view with customized drawable over it.
 */
open class OverlayImageView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ShapeableImageView(context, attrs, defStyle) {

    private var imageOverlay: Drawable? = null
    private var yToX = false
    private var ratio = 0f

    init {
        // Index 0 is read as the overlay, 1 as ratio and 2 as yToX.
        val attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.overlayImageView, defStyle, 0)
        try {
            // When attribute 0 is not a drawable resource, the id -1 makes getDrawable throw, so
            // the catch branch tries it as a color.
            setImageOverlay(AppCompatResources.getDrawable(context, attributes.getResourceId(0, -1)))
        } catch (e: Exception) {
            // attribute 0 may be a plain color instead of a drawable resource
            val color = attributes.getColor(0, Color.TRANSPARENT)
            // A transparent or missing color leaves the view without an overlay.
            if (color != Color.TRANSPARENT) {
                setImageOverlay(ColorDrawable(color))
            }
        }
        yToX = attributes.getBoolean(2, false)
        ratio = attributes.getFloat(1, 0f)
        // The typed array must not be read after it is recycled.
        attributes.recycle()
    }

    /**
     * Sets the drawable drawn over the image; null removes the overlay.
     */
    fun setImageOverlay(imageOverlay: Drawable?) {
        // Setting the same instance again skips the redraw.
        if (this.imageOverlay == imageOverlay) {
            return
        }
        this.imageOverlay = imageOverlay
        invalidate()
    }

    fun getImageOverlay(): Drawable? {
        return imageOverlay
    }

    /**
     * Ratio used to derive one measured side from the other; 0 disables it.
     */
    fun setRatio(ratio: Float) {
        this.ratio = ratio
    }

    fun getRatio(): Float {
        return ratio
    }

    /**
     * @param yToX - "Y to X ratio"
     */
    fun setYToX(yToX: Boolean) {
        this.yToX = yToX
    }

    fun getYToX(): Boolean {
        return yToX
    }

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        imageOverlay?.run {
            // Bounds are reset on every draw, so an overlay set after the last size change still
            // covers the whole view.
            setBounds(0, 0, width, height)
            draw(canvas)
        }
    }

    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio > 0f) {
            if (yToX) {
                val w = View.MeasureSpec.getSize(widthMeasureSpec)
                // Width drives height: width 300 with ratio 0.333 gives ceil(99.9) = 100.
                setMeasuredDimension(w, ceil((w * ratio).toDouble()).toInt())
            } else {
                val h = View.MeasureSpec.getSize(heightMeasureSpec)
                // Height drives width: height 200 with ratio 1.5 gives width 300; only the spec
                // sizes are read, not their modes.
                setMeasuredDimension(ceil((h * ratio).toDouble()).toInt(), h)
            }
        } else {
            // A ratio of 0 or below falls back to the normal image measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    final override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        imageOverlay?.run {
            if (w != oldw || h != oldh) {
                setBounds(0, 0, w, h)
            }
        }
    }

}
