/*
 * Button drawn as a raised slab. A RoundedBorderDrawable, wrapped in a ripple when a ripple color
 * exists, paints the face over a shadow band of height depth and replaces the Material background,
 * elevation, stroke and tint. Bottom padding carries extra room equal to depth. bottomPadding
 * holds the caller's own value, so depth is added on top whenever padding or depth changes.
 * Pressing animates the drawable's bottomInsetFactor toward 1, or back to 0, and draw moves the
 * whole view down by that fraction of the shadow height, so the face seems to sink. Corner radius
 * and stroke accessors read and write the drawable.
 */
package ir.caldenix.core.ui.button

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
import androidx.annotation.Px
import kotlin.math.roundToInt

open class ThreeDButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.threeDButtonStyle
) : LoadingButton(context, attrs, defStyleAttr) {
    companion object {
        @JvmField
        val STATE_DEFAULT2 = 0
    }

    private var pressAnimator: ValueAnimator? = null
    /**
     * Holds the padding left by the parent constructor, without depth; depth reads 0 until
     * buttonDrawable exists.
     */
    private var bottomPadding: Int = super.getPaddingBottom()

    private lateinit var buttonDrawable: RoundedBorderDrawable

    /**
     * Reads 0 until init has created the drawable; setting it before then does nothing.
     */
    var depth: Float
        get() = when {
            ::buttonDrawable.isInitialized -> buttonDrawable.shadowHeight
            else -> 0f
        }
        set(value) {
            if (!::buttonDrawable.isInitialized) return

            if (value == buttonDrawable.shadowHeight) return

            if (buttonDrawable.shadowHeight != value) {
                buttonDrawable.shadowHeight = value
                buttonDrawable.invalidateSelf()
            }

            // Padding is rebuilt from the stored base. For example, a base of 8px with depth 4.4
            // gives 8 + 4 = 12px bottom padding.
            super.setPadding(
                super.getPaddingLeft(),
                super.getPaddingTop(),
                super.getPaddingRight(),
                bottomPadding + depth.roundToInt()
            )
        }

    init {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.ThreeDButton,
            defStyleAttr,
            R.style.Widget_App_ThreeDButton
        )

        val fillColors = a.getColorStateList(R.styleable.ThreeDButton_threeDFillColor)
            ?: ColorStateList.valueOf(Color.GRAY)
        val shadowColors = a.getColorStateList(R.styleable.ThreeDButton_threeDShadowColor)
            ?: ColorStateList.valueOf(Color.DKGRAY)

        // The fallbacks are used as raw pixels, since getDimension returns pixels and the defaults
        // are not converted from dp.
        val cornerRadius = a.getDimension(R.styleable.ThreeDButton_cornerRadius, 12f)
        val buttonHeight = a.getDimension(R.styleable.ThreeDButton_threeDHeight, 24f)
        val shadowHeight = a.getDimension(R.styleable.ThreeDButton_depth, 4f)

        a.recycle()

        buttonDrawable = RoundedBorderDrawable(
            fillColors,
            shadowColors,
            buttonHeight,
            shadowHeight,
            cornerRadius
        )

        // Reads the Material ripple color. When one is present, the drawable is both content and
        // mask, so the ripple is clipped to the slab shape.
        val rippleColor = rippleColor
        val rippleDrawable = if (rippleColor != null) {
            RippleDrawable(rippleColor, buttonDrawable, buttonDrawable)
        } else {
            null
        }

        background = rippleDrawable ?: buttonDrawable

        // Material elevation, its state list animator and its tint are switched off, and the
        // drawable paints the depth instead.
        setElevation(0f)
        setTranslationZ(0f)
        setStateListAnimator(null)
        setBackgroundTintList(null)
        // These go through super because the overrides below would redirect them into the
        // drawable; here they only clear the Material stroke.
        super.setStrokeWidth(0)
        super.setStrokeColor(ColorStateList.valueOf(Color.TRANSPARENT))
        // The outline comes from the background drawable, and the view is clipped to it.
        setClipToOutline(true)
        setOutlineProvider(ViewOutlineProvider.BACKGROUND)
        // Adds the initial depth to the bottom padding, since the depth setter does not run during
        // construction.
        super.setPadding(
            super.getPaddingLeft(),
            super.getPaddingTop(),
            super.getPaddingRight(),
            bottomPadding + depth.roundToInt()
        )
    }

    var backgroundColor: ColorStateList?
        get() = buttonDrawable.backgroundColors
        set(value) {
            // Null becomes transparent. updateColors with the current state makes the new colors
            // show right away.
            buttonDrawable.backgroundColors = value ?: ColorStateList.valueOf(Color.TRANSPARENT)
            buttonDrawable.updateColors(buttonDrawable.state)
        }

    override fun getCornerRadius() = buttonDrawable.cornerRadius.roundToInt()

    override fun setCornerRadius(@Px corner: Int) {
        val value = corner.toFloat()
        if (buttonDrawable.cornerRadius != value) {
            buttonDrawable.cornerRadius = value
            buttonDrawable.invalidateSelf()
        }
    }

    override fun getStrokeColor() = buttonDrawable.borderColors

    override fun setStrokeColor(strokeColor: ColorStateList?) {
        buttonDrawable.borderColors = strokeColor ?: ColorStateList.valueOf(Color.TRANSPARENT)
        buttonDrawable.updateColors(buttonDrawable.state)
    }

    override fun getStrokeWidth() = buttonDrawable.borderWidth.roundToInt()

    override fun setStrokeWidth(px: Int) {
        val value = px.toFloat()
        if (buttonDrawable.borderWidth != value) {
            buttonDrawable.borderWidth = value
            buttonDrawable.invalidateSelf()
        }
    }

    /**
     * Both padding entry points store the caller's bottom value and add depth, so getPaddingBottom
     * reports base plus depth.
     */
    final override fun setPaddingRelative(start: Int, top: Int, end: Int, bottom: Int) {
        bottomPadding = bottom
        super.setPaddingRelative(start, top, end, depth.roundToInt() + bottom)
    }

    final override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        bottomPadding = bottom
        super.setPadding(left, top, right, depth.roundToInt() + bottom)
    }

    /**
     * Moves background and text down by the pressed fraction of the shadow height. For example,
     * factor 0.5 with a 4px shadow moves the view 2px.
     */
    final override fun draw(canvas: Canvas) {
        canvas.save()
        canvas.translate(
            0f,
            buttonDrawable.bottomInsetFactor * buttonDrawable.shadowHeight
        )
        super.draw(canvas)
        canvas.restore()
    }

    override fun setPressed(pressed: Boolean) {
        // True when the state does not change. Such calls still reach super but start no
        // animation.
        val isStateChange = isPressed == pressed

        super.setPressed(pressed)

        if (isStateChange) return

        pressAnimator?.cancel()

        // Starts from the current factor, so a release in mid-press reverses smoothly instead of
        // jumping.
        pressAnimator = ValueAnimator.ofFloat(
            buttonDrawable.bottomInsetFactor,
            when (pressed) {
                true -> 1f
                else -> 0f
            }
        ).apply {
            duration = 80
            interpolator = PressInterpolator()
            addUpdateListener { animation ->
                buttonDrawable.bottomInsetFactor = animation.animatedValue as Float
                buttonDrawable.invalidateSelf()
                // Both the drawable and the view are invalidated, because the translation in draw
                // also depends on the factor.
                invalidate()
            }
            start()
        }
    }

    public override fun onDetachedFromWindow() {
        // Stops the animator, so it no longer updates after the view is detached.
        pressAnimator?.cancel()

        super.onDetachedFromWindow()
    }
}
