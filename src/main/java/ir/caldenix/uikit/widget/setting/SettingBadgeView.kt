/*
 * Horizontal, vertically centered setting row with an icon, a title, a badge value and an optional
 * arrow. The init block inflates and binds the layout, then reads the styled attributes to set the
 * badge color, icon, title, value, arrow and font before recycling the array.
 */
package ir.caldenix.uikit.widget.setting

import fonts.FontLoader
import theme.ThemeColors
import res.SettingStyleable
import databinding.SettingBadgeBinding
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import ir.caldenix.uikit.R

class SettingBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    internal val binding: SettingBadgeBinding
    var value: CharSequence?
        get() = binding.badgeValue.text
        set(value) = with(binding.badgeValue) {
            setText(value)
            // INVISIBLE rather than GONE keeps the badge's space, so a null or empty value hides
            // it without shifting the row.
            visibility = if (value.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        }

    var title: CharSequence?
        get() = binding.title.text
        set(value) = binding.title.setText(value)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.setting_badge, this)
        binding = SettingBadgeBinding.bind(this)

        context.obtainStyledAttributes(
            attrs, SettingStyleable.BADGE, defStyleAttr, 0
        ).apply {
            // The badge background is only touched when index 3 is set; the theme's colorViolet is
            // just the fallback for getColor.
            if (hasValue(3)) {
                val color = ThemeColors.getColor(context, R.attr.colorViolet)
                binding.badgeValue.setBackgroundColor(getColor(3, color))
            }

            // These run even when the attribute is absent, so a null icon or title is applied and
            // a null value leaves the badge invisible.
            getDrawable(0).also { setIcon(it) }
            getString(2).also { title = it }
            getString(1).also { value = it }

            val showArrow = getBoolean(5, false)
            binding.arrow.setVisibility(if (showArrow) VISIBLE else GONE)

            // A resource id of 0 means no font was given, and the layout's typefaces stay.
            getResourceId(4, 0).let {
                if (it > 0) {
                    val typeface = FontLoader.load(context, it)
                    binding.title.typeface = typeface
                    binding.badgeValue.typeface = typeface
                }
            }
            recycle()
        }
    }

    fun setIcon(@DrawableRes icon: Int): Unit = binding.icon.setImageResource(icon)
    fun setIcon(icon: Drawable?) = binding.icon.setImageDrawable(icon)
}
