/*
 * A text badge painted on its own GradientDrawable. Attributes set its fill, text color, stroke
 * and corner radius, and without a fixed radius it rounds into a pill of half its height. Empty
 * text measures as a fixed 10 dp dot. setText requests a new layout so the view switches between
 * dot and text size.
 */
package ir.caldenix.base.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import ir.caldenix.base.R
import utils.ResourceColors

class BadgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    /**
     * The only background the view ever has; setBackgroundDrawable and setBackgroundResource are
     * overridden to do nothing, so the super call in applyAttributes is what installs it.
     */
    private val background = GradientDrawable()

    /**
     * Null means no radius was set, which lets onSizeChanged derive one from the height.
     */
    private var cornerRadius: Float? = null

    init {
        applyAttributes(context, attrs)
    }

    @SuppressLint("ResourceType")
    private fun applyAttributes(context: Context, attrs: AttributeSet?) {
        gravity = Gravity.CENTER
        super.setBackgroundDrawable(background)
        context.obtainStyledAttributes(attrs, R.styleable.BadgeView).apply {
            setBackgroundColor(
                getColor(
                    R.styleable.BadgeView_backgroundColor,
                    ResourceColors.resolveColor(context, R.attr.colorSurface)
                )
            )
            if (!hasValue(R.styleable.BadgeView_android_textColor)) {
                setTextColor(ResourceColors.resolveColor(context, R.attr.colorOnSurface))
            }
            // Width and color both default to zero, which leaves the badge without a visible
            // stroke.
            background.setStroke(
                getDimensionPixelSize(R.styleable.BadgeView_strokeWidth, 0),
                getColor(R.styleable.BadgeView_strokeColor, 0)
            )
            invalidate()
            if (hasValue(R.styleable.BadgeView_cornerRadius)) {
                setCornerRadius(getDimension(R.styleable.BadgeView_cornerRadius, 0f))
            }
            recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (text.isEmpty()) {
            val fixedSize = ResourceColors.dpToPx(10f, context)
            setMeasuredDimension(fixedSize, fixedSize)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (cornerRadius == null && h != oldh) {
            // For example a height of 24 px gives a radius of 12 px, making both ends fully round.
            background.cornerRadius = h / 2f
        }
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        requestLayout()
    }

    override fun setBackgroundColor(color: Int) {
        // Recolors the shape rather than replacing it, so corners and stroke are kept.
        this.background.setColor(color)
    }

    fun setCornerRadius(value: Float) {
        cornerRadius = value
        background.cornerRadius = value
        invalidate()
    }

    @Suppress("RedundantOverride")
    override fun setBackgroundDrawable(background: Drawable?) {
        // do nothing
    }

    @Suppress("RedundantOverride")
    override fun setBackgroundResource(resId: Int) {
        // do nothing
    }
}
