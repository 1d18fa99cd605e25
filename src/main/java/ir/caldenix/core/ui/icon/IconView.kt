/*
 * A card that draws one icon over its background, shaped into a pill or circle by keeping its
 * corner radius at half its height. Setting icon or iconTint rebuilds a cached tinted copy and
 * invalidates, and onDraw draws that copy, or the plain icon when there is none, inside an inset
 * area. The inset comes from paddingPercentage when it is positive, otherwise from the view's own
 * padding. animateCardBackground fades the card colour from its current default colour over 350
 * ms.
 */
package ir.caldenix.core.ui.icon

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import app.animation.CardColorAnimator
import androidx.core.graphics.drawable.DrawableCompat
import ir.caldenix.core.R
import androidx.appcompat.content.res.AppCompatResources

/**
 * Auto updates shape of background according to size changes
 */
class IconView : CardView {

    companion object {
        /**
         * Zero doubles as "no tint", so a tint colour of 0 (fully transparent) is treated the same
         * as having no tint.
         */
        const val DEFAULT_VALUE = 0
    }

    var icon: Drawable? = null
        set(value) {
            field = value
            updateTintedIcon()
        }

    var iconTint = DEFAULT_VALUE
        set(value) {
            field = value
            updateTintedIcon()
        }

    /**
     * Built only when both icon and a non-zero tint are set, otherwise null; onDraw prefers it
     * over icon.
     */
    private var tintedIcon: Drawable? = null

    /**
     * Fraction of width and height inset on each side; for example 0.2 on a 100x50 view gives dx
     * 20 and dy 10, so the icon bounds are 60x30.
     */
    var paddingPercentage = 0f
        set(value) {
            if (field == value) {
                return
            }

            field = value
            invalidate()
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
            super(context, attrs, R.attr.iconViewStyle) {


        // iconTint is read before icon, so when the icon setter runs it already tints with the
        // styled colour.
        context.obtainStyledAttributes(attrs, R.styleable.iconView, R.attr.iconViewStyle,
                0).apply {

            iconTint = getColor(R.styleable.iconView_iv_iconTint,
                    DEFAULT_VALUE)

            if (hasValue(R.styleable.iconView_iv_icon)) {
                icon = AppCompatResources.getDrawable(context,
                        getResourceId(R.styleable.iconView_iv_icon, -1))
            }

            paddingPercentage = getFloat(R.styleable.iconView_iv_paddingPercentage, 0f)

        }.recycle()


    }


    /**
     * Each call starts a new animator from the card's current default colour, so a call made
     * during a running fade starts from wherever that fade has reached.
     */
    fun animateCardBackground(toColor: Int) {
        ValueAnimator.ofArgb(cardBackgroundColor.defaultColor, toColor).apply {
            addUpdateListener(CardColorAnimator(this@IconView))
            duration = 350
        }.start()
    }

    /**
     * Tints a new drawable made from the icon's constant state, so the tint stays off the icon
     * object itself; if there is no constant state, the icon itself is mutated and tinted.
     */
    private fun updateTintedIcon() {
        val drawable = icon

        if (drawable == null) {
            tintedIcon = null
        } else {
            // only a tinted copy is kept; without a tint the plain icon is drawn
            tintedIcon = if (iconTint != DEFAULT_VALUE) {
                (drawable.constantState?.newDrawable(resources) ?: drawable).mutate()
                        .also { DrawableCompat.setTint(it, iconTint) }
            } else {
                null
            }
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Nothing is drawn when there is no icon.
        val drawable = tintedIcon ?: icon ?: return

        // Restoring to the saved count undoes the translate, so the card's later drawing is not
        // shifted.
        val saveCount = canvas.saveCount
        canvas.save()

        if (paddingPercentage > 0F) {
            val dx = (width * paddingPercentage).toInt()
            val dy = (height * paddingPercentage).toInt()

            canvas.translate(dx.toFloat(), dy.toFloat())
            drawable.setBounds(0, 0, width - 2 * dx, height - 2 * dy)
        } else {
            // Without a percentage, the icon fills the area inside the regular padding.
            canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
            drawable.setBounds(0, 0,
                    width - (paddingLeft + paddingRight),
                    height - (paddingTop + paddingBottom))
        }

        drawable.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)

        // For example, a height of 48 gives a radius of 24; a zero or unchanged height leaves the
        // radius alone.
        if (h > 0 && h != oldH) {
            radius = h.toFloat() / 2
        }

    }


}
