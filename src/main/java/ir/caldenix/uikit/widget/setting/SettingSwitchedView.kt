/*
 * Shows a horizontal settings row in which the item area (icon, title, optional value) and the
 * switch are separate targets. Clicks on the item go to setOnItemClickListener, and switch changes
 * go to setOnCheckChangeListener. The row is set up from XML attributes in the same order as the
 * other setting rows. In init, the item area is stretched so that its clickable area reaches the
 * row's top, right and bottom edges.
 */
package ir.caldenix.uikit.widget.setting

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import databinding.SettingSwitchedBinding
import fonts.FontLoader
import ir.caldenix.uikit.R
import res.SettingStyleable

class SettingSwitchedView
@JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null, defStyle: Int = 0,
) : LinearLayout(context, set, defStyle) {
    internal val binding: SettingSwitchedBinding

    var title
        get() = binding.txtTitle.text
        set(value) {
            binding.txtTitle.text = value
        }
    var value: CharSequence?
        get() = binding.txtValue.text
        set(text) {
            binding.txtValue.text = text
            binding.txtValue.visibility =
                if (text == null || text.isEmpty()) GONE else VISIBLE
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.setting_switched, this)
        binding = SettingSwitchedBinding.bind(this)
        // Attribute indexes are 0 icon, 1 value, 2 checked (default false), 3 title, 4 font and 5
        // enabled (default true).
        val a = context.obtainStyledAttributes(set, SettingStyleable.settingSwitchedView)
        setIcon(a.getDrawable(0))
        title = a.getString(3)
        value = a.getString(1)
        setSwitchChecked(a.getBoolean(2, false))
        setSwitchEnabled(a.getBoolean(5, true))
        val fontResId = a.getResourceId(4, 0)
        if (fontResId > 0) {
            val font = FontLoader.load(context, fontResId)
            binding.txtTitle.typeface = font
            binding.txtValue.typeface = font
        }

        // stretch the item area over this view's top, right and bottom padding
        clipToPadding = false
        val p = binding.layoutItem.layoutParams as LinearLayout.LayoutParams
        // Example: with padding 8 on the top, right and bottom, the item gets margins 0, -8, -8,
        // -8 and padding 0, 8, 8, 8. It reaches the edges while its content stays where the
        // padding put it, and the left side keeps the row's padding.
        p.setMargins(0, -paddingTop, -paddingRight, -paddingBottom)
        // This uses the padding present at construction, so later padding changes on this view are
        // not mirrored here.
        binding.layoutItem.setPadding(0, paddingTop, paddingRight, paddingBottom)
        a.recycle()
    }

    fun setIcon(@DrawableRes res: Int) {
        binding.imgIcon.setImageResource(res)
    }

    fun setIcon(drawable: Drawable?) {
        binding.imgIcon.setImageDrawable(drawable)
    }

    fun setOnCheckChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        binding.switchView.setOnCheckedChangeListener(listener)
    }

    fun setOnItemClickListener(listener: OnClickListener?) {
        binding.layoutItem.setOnClickListener(listener)
    }

    fun setSwitchChecked(checked: Boolean) {
        binding.switchView.isChecked = checked
    }

    fun setSwitchEnabled(enabled: Boolean) {
        binding.switchView.isEnabled = enabled
    }
}
