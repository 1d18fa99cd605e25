/*
 * Shows a settings row with an icon, a title, an optional value line and a switch, laid out in a
 * ConstraintLayout and set up from XML attributes. The init block inflates the layout, applies the
 * attributes through the public setters, and then makes the whole row a toggle target. The setters
 * pass their values straight to the bound child views. Changes to the switch reach callers through
 * the check-change listener.
 */
package ir.caldenix.uikit.widget.setting

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.CompoundButton
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import databinding.SettingSwitchBinding
import fonts.FontLoader
import ir.caldenix.uikit.R

class SettingSwitchView
@JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(context, set, defStyle) {
    internal val binding: SettingSwitchBinding

    var title: CharSequence?
        get() = binding.txtTitle.text
        set(text) {
            binding.txtTitle.text = text
        }

    // Hides the value line when the text is null or empty, so an unset value takes up no space.
    var value: CharSequence?
        get() = binding.txtValue.text
        set(text) {
            binding.txtValue.text = text
            binding.txtValue.visibility =
                if (text == null || text.isEmpty()) GONE else VISIBLE
        }


    init {
        inflate(context, R.layout.setting_switch, this)
        binding = SettingSwitchBinding.bind(this)
        // Attribute indexes are 0 icon, 1 value, 2 checked (default false), 3 title, 4 font and 5
        // enabled (default true). The font is applied to both text views only when its resource id
        // is non-zero.
        val a = context.obtainStyledAttributes(set, R.styleable.SettingSwitchView)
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
        a.recycle()
        // A click anywhere on the row flips the switch while it is enabled, which also fires
        // the check-change listener.
        setOnClickListener { if (binding.switchView.isEnabled) binding.switchView.toggle() }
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

    fun setSwitchChecked(checked: Boolean) {
        binding.switchView.isChecked = checked
    }

    fun setSwitchEnabled(enabled: Boolean) {
        binding.switchView.isEnabled = enabled
    }
}
