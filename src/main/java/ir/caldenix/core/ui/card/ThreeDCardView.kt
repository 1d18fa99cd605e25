/*
 * Card view drawn as a raised slab, on the same pattern as the 3D button. A RoundedBorderDrawable,
 * wrapped in a ripple when a ripple color exists, replaces the Material card background. Pressing
 * animates the drawable's bottomInsetFactor, and draw moves the view down by that fraction of the
 * shadow height. Depth is reserved through bottom content padding rather than view padding.
 * Radius, background color and stroke calls go to the drawable, and null colors become
 * transparent.
 */
package ir.caldenix.core.ui.card

import easing.PressInterpolator
import ui.drawable.RoundedBorderDrawable
import ir.caldenix.R
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import com.google.android.material.card.MaterialCardView
import kotlin.math.roundToInt

open class ThreeDCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.threeDCardViewStyle
) : MaterialCardView(context, attrs, defStyleAttr) {
    companion object {
        @JvmField
        val STATE_DEFAULT = 0
    }

    private var pressAnimator: ValueAnimator? = null

    /**
     * The view's bottom padding, read once at construction. Nothing updates it later, and each
     * depth change adds to this value in the content padding.
     */
    private val bottomPadding: Int = super.getPaddingBottom()

    private lateinit var surfaceDrawable: RoundedBorderDrawable

    /**
     * Reads 0 until init has created the drawable; setting it before then does nothing.
     */
    var depth: Float
        get() = when {
            ::surfaceDrawable.isInitialized -> surfaceDrawable.shadowHeight
            else -> 0f
        }
        set(value) {
            if (!::surfaceDrawable.isInitialized) return

            if (value == surfaceDrawable.shadowHeight) return

            if (surfaceDrawable.shadowHeight != value) {
                surfaceDrawable.shadowHeight = value
                surfaceDrawable.invalidateSelf()
            }

            // For example, a base of 0 with depth 6.5 gives a bottom content padding of 7, since
            // roundToInt rounds 6.5 up.
            val bottom = bottomPadding + depth.roundToInt()
            super.setContentPadding(
                super.getContentPaddingLeft(),
                super.getContentPaddingTop(),
                super.getContentPaddingRight(),
                bottom
            )
        }

    init {
        val a = context.obtainStyledAttributes(
            attrs, R.styleable.ThreeDCardView, defStyleAttr, R.style.Widget_App_ThreeDCardView
        )
        // The fallbacks are used as raw pixels, since getDimension returns pixels.
        val cornerRadius = a.getDimension(R.styleable.ThreeDCardView_cornerRadius, 12f)
        val buttonHeight = a.getDimension(R.styleable.ThreeDCardView_threeDHeight, 24f)
        val backgroundColors = a.getColorStateList(R.styleable.ThreeDCardView_threeDFillColor)
            ?: ColorStateList.valueOf(Color.WHITE)
        val warmColors = a.getColorStateList(R.styleable.ThreeDCardView_threeDShadowColor)
            ?: ColorStateList.valueOf(Color.GRAY)
        val depth = a.getDimension(R.styleable.ThreeDCardView_depth, 4f)
        a.recycle()

        surfaceDrawable =
            RoundedBorderDrawable(
                backgroundColors, warmColors, buttonHeight, depth, cornerRadius
            )

        // With a ripple color, the drawable is both content and mask, so the ripple stays inside
        // the slab shape.
        background = rippleColor
            ?.let { RippleDrawable(it, surfaceDrawable, surfaceDrawable) }
            ?: run { surfaceDrawable }

        // Card elevation and tint are switched off. The super calls then clear the Material stroke
        // and card fill, which the overrides below would instead redirect into the drawable.
        setCardElevation(0f)
        setBackgroundTintList(null)
        super.setStrokeWidth(0)
        super.setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT))
        super.setCardBackgroundColor(ColorStateList.valueOf(Color.TRANSPARENT))
        // The outline comes from the background drawable, and the view is clipped to it.
        setClipToOutline(true)
        setOutlineProvider(ViewOutlineProvider.BACKGROUND)
    }

    final override fun draw(canvas: Canvas) {
        // save returns the depth to restore to, and finally restores the canvas even if drawing
        // throws.
        val restoreToCount = canvas.save()
        try {
            canvas.translate(0f, surfaceDrawable.bottomInsetFactor * surfaceDrawable.shadowHeight)
            super.draw(canvas)
        } finally {
            canvas.restoreToCount(restoreToCount)
        }
    }

    override fun setPressed(pressed: Boolean) {
        // True when the state does not change. Such calls still reach super but start no
        // animation.
        val isStateChange = isPressed == pressed

        super.setPressed(pressed)

        if (isStateChange) return

        pressAnimator?.cancel()

        // Starts from the current factor, so reversing in mid-press does not jump.
        pressAnimator = ValueAnimator.ofFloat(
            surfaceDrawable.bottomInsetFactor, if (pressed) 1f else 0f
        ).apply {
            duration = 80L
            interpolator = PressInterpolator()
            addUpdateListener { animation ->
                surfaceDrawable.bottomInsetFactor = animation.animatedValue as Float
                surfaceDrawable.invalidateSelf()
                // The view is invalidated too, because the translation in draw depends on the
                // factor.
                invalidate()
            }
            start()
        }
    }

    override fun getRadius(): Float = surfaceDrawable.cornerRadius

    override fun setRadius(cornerRadius: Float) {
        // The card's own radius is set as well as the drawable's.
        super.setRadius(cornerRadius)
        if (surfaceDrawable.cornerRadius != cornerRadius) {
            surfaceDrawable.cornerRadius = cornerRadius
            surfaceDrawable.invalidateSelf()
        }
    }

    override fun setCardBackgroundColor(backgroundColor: ColorStateList?) {
        surfaceDrawable.backgroundColors = when (backgroundColor) {
            null -> ColorStateList.valueOf(Color.TRANSPARENT); else -> backgroundColor
        }
        // Reapplies colors for the current state, so the change shows immediately.
        surfaceDrawable.updateColors(surfaceDrawable.state)
    }

    override fun getCardBackgroundColor(): ColorStateList = surfaceDrawable.backgroundColors

    override fun getStrokeColorStateList(): ColorStateList = surfaceDrawable.borderColors

    override fun getStrokeWidth(): Int = surfaceDrawable.borderWidth.roundToInt()

    override fun setStrokeWidth(px: Int) {
        val value = px.toFloat()
        if (surfaceDrawable.borderWidth != value) {
            surfaceDrawable.borderWidth = value
            surfaceDrawable.invalidateSelf()
        }
    }

    override fun setStrokeColor(strokeColor: ColorStateList?) {
        // Null becomes transparent, and colors are reapplied for the current state.
        surfaceDrawable.borderColors = strokeColor ?: ColorStateList.valueOf(Color.TRANSPARENT)
        surfaceDrawable.updateColors(surfaceDrawable.state)
    }

    public final override fun onDetachedFromWindow() {
        // Stops the animator, so it no longer updates after the view is detached.
        pressAnimator?.cancel()

        super.onDetachedFromWindow()
    }
}
