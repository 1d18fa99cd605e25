/*
 * An image view that paints one overlay drawable over the whole view, on top of the image. The
 * overlay comes from one styled attribute that may hold either a drawable reference or a colour.
 * Changing the overlay invalidates the view, and both drawing and resizing stretch it to the full
 * view size, ignoring padding.
 */
package ir.caldenix.core.ui.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import ir.caldenix.core.R
import androidx.appcompat.content.res.AppCompatResources

/**
 * ImageView that have a cover
 */
open class OverlayImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {


    /**
     * Setting an equal value is ignored, so no redraw happens.
     */
    var imageOverlay: Drawable? = null
        set(value) {
            if (field == value) {
                return
            }

            field = value
            invalidate()
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.overlayImageView, defStyle, 0)
            .apply {
                // The attribute is tried as a drawable first. If loading throws, for a missing or
                // non-drawable value, it is read as a colour, and a transparent or absent colour
                // leaves the overlay null.
                try {
                    imageOverlay = AppCompatResources.getDrawable(context,
                        getResourceId(R.styleable.overlayImageView_oiv_overlay, -1))
                } catch (e: Exception) {
                    getColor(R.styleable.overlayImageView_oiv_overlay,
                        Color.TRANSPARENT
                    )
                        .takeIf { it != Color.TRANSPARENT }
                        ?.let {
                            ColorDrawable(it)
                        }?.apply {
                            imageOverlay = this
                        }
                }

            }.recycle()
    }

    /**
     * The overlay is drawn after the image so it covers it. Its bounds are reset on every draw, so
     * the overlay always covers the current size.
     */
    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        imageOverlay?.apply {
            setBounds(0, 0, width, height)
            draw(canvas)
        }
    }

    final override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        imageOverlay?.apply {
            if (w != oldW || h != oldH) {
                setBounds(0, 0, w, h)
            }
        }

    }

}
