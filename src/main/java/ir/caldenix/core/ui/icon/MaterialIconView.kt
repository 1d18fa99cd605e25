/*
 * A Material card that draws one optionally tinted icon inside an inset area, and dims itself when
 * disabled. The icon can be set as a drawable or as a resource id. Changes to the icon or its tint
 * rebuild a cached tinted copy, which onDraw prefers over the plain icon. The inset is
 * paddingPercentage of the view size when that is positive, else the view padding. Unlike
 * IconView, it does not change its corner radius when resized.
 */
package ir.caldenix.core.ui.icon

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import com.google.android.material.card.MaterialCardView
import androidx.core.graphics.drawable.DrawableCompat
import ir.caldenix.core.R
import androidx.appcompat.content.res.AppCompatResources

class MaterialIconView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        MaterialCardView(context, attrs, R.attr.materialIconViewStyle) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    var icon: Drawable? = null
        set(value) {
            field = value
            updateTintedIcon()
        }

    // Loads the resource through AppCompatResources and routes it through the icon setter, so the
    // current tint is applied.
    fun setIcon(@DrawableRes iconRes: Int) {
        icon = AppCompatResources.getDrawable(context, iconRes)
    }

    var iconTint = DEFAULT_VALUE
        set(value) {
            field = value
            updateTintedIcon()
        }

    private var tintedIcon: Drawable? = null

    var paddingPercentage = 0f
        set(value) {
            if (field == value) {
                return
            }

            field = value
            invalidate()
        }


    // The tint is read first, so an icon given in XML is tinted as soon as it is set.
    init {
        context.obtainStyledAttributes(attrs, R.styleable.materialIconView,
                R.attr.materialIconViewStyle,
                0).apply {
            iconTint = getColor(R.styleable.materialIconView_miv_iconTint,
                    DEFAULT_VALUE)

            if (hasValue(R.styleable.materialIconView_miv_icon)) {
                setIcon(getResourceId(R.styleable.materialIconView_miv_icon, -1))
            }

            paddingPercentage = getFloat(R.styleable.materialIconView_miv_paddingPercentage, 0f)

        }.recycle()
    }


    // A tint of DEFAULT_VALUE drops the cached copy, so the untinted icon is drawn.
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

        val drawable = tintedIcon ?: icon ?: return

        val saveCount = canvas.saveCount
        canvas.save()

        // For example, 0.25 on a 40x40 view gives a 10 px inset on each side and a 20x20 icon.
        if (paddingPercentage > 0F) {
            val dx = (width * paddingPercentage).toInt()
            val dy = (height * paddingPercentage).toInt()

            canvas.translate(dx.toFloat(), dy.toFloat())
            drawable.setBounds(0, 0, width - 2 * dx, height - 2 * dy)
        } else {
            canvas.translate(paddingLeft.toFloat(), paddingTop.toFloat())
            drawable.setBounds(0, 0,
                    width - (paddingLeft + paddingRight),
                    height - (paddingTop + paddingBottom))
        }

        drawable.draw(canvas)
        // Restores the canvas to its saved state, undoing the translate.
        canvas.restoreToCount(saveCount)
    }


    // Disabled views are drawn at 38% opacity and enabled ones fully opaque, replacing any alpha
    // set before.
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        alpha = when (enabled) {
            true -> 1F
            else -> 0.38F
        }
    }

}
