/*
 * Builds a horizontal settings row from XML attributes: an icon, a title, a value badge and an
 * optional arrow. Both constructors lead into init. init inflates the layout into this view, binds
 * it, applies each attribute through the public setters and recycles the attribute array. The
 * setters can be called again later to change the row.
 */
package ir.caldenix.base.view

import styles.StyleableAttrs
import bindings.SettingBadgeViewBinding
import fonts.FontLoader as TypefaceLoader
import utils.ResourceColors
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import ir.caldenix.base.R

class SettingBadgeView : LinearLayout {

    private lateinit var binding: SettingBadgeViewBinding

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // Inflating with this as root adds the layout's children to this view, so the binding can
        // only be created after this call.
        LayoutInflater.from(context).inflate(R.layout.setting_badge_view, this)

        binding = SettingBadgeViewBinding.bind(this)

        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.badgeViewAttrs)

        // Override badgeView background color
        if (typedArray.hasValue(R.styleable.badgeViewAttrs_badgeViewBackgroundColor)) {
            // Without this attribute, the badge keeps the background its layout gives it.
            binding.value.setBackgroundColor(
                typedArray.getColor(
                    R.styleable.badgeViewAttrs_badgeViewBackgroundColor,
                    ResourceColors[context, R.attr.itemView_inactiveColor]
                )
            )
        }

        setIcon(typedArray.getDrawable(R.styleable.badgeViewAttrs_badgeViewIcon))

        setText(typedArray.getString(R.styleable.badgeViewAttrs_badgeViewText))

        setValue(typedArray.getString(R.styleable.badgeViewAttrs_badgeViewValue))

        // The arrow is hidden unless the attribute is true, and GONE frees its space in the row.
        findViewById<View>(R.id.arrow_icon).visibility =
            if (typedArray.getBoolean(R.styleable.badgeViewAttrs_badgeViewArrow, false))
                View.VISIBLE
            else
                View.GONE

        val fontResId = typedArray.getResourceId(R.styleable.badgeViewAttrs_badgeViewTextFont, 0)
        // Zero means no font attribute was given, so the title and value keep the typeface from
        // the layout.
        if (fontResId > 0) {
            TypefaceLoader.load(context, fontResId).let {
                binding.title.typeface = it
                binding.value.typeface = it
            }
        }

        typedArray.recycle()
    }

    fun setIcon(resId: Int) {
        binding.icon.setImageResource(resId)
    }

    fun setIcon(drawable: Drawable?) {
        binding.icon.setImageDrawable(drawable)
    }

    fun setText(text: CharSequence?) {
        binding.title.text = text
    }

    fun setValue(value: String?) {
        binding.value.text = value
        // A null or empty value makes the badge INVISIBLE rather than GONE, so its space stays
        // reserved in the row.
        binding.value.visibility =
            if (TextUtils.isEmpty(value))
                View.INVISIBLE
            else
                View.VISIBLE
    }
}
