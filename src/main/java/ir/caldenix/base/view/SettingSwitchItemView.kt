/*
 * A settings row on a ConstraintLayout with an icon, a label, an optional value text and a switch.
 * init inflates and binds the layout, then applies each styled attribute through the same public
 * setters that callers use. A click anywhere on the row is forwarded to the label's click
 * listener. The switch's state, enabled flag and change listener are all set on the bound
 * switchMaterial.
 */
package ir.caldenix.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import attrs.StyleableAttrs
import fonts.FontLoader as TypefaceLoader
import ir.caldenix.base.R
import switchbindings.SettingSwitchItemBinding

class SettingSwitchItemView : ConstraintLayout {
    private lateinit var binding: SettingSwitchItemBinding

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.setting_switch_item, this)
        binding = SettingSwitchItemBinding.bind(this)

        context.obtainStyledAttributes(attrs, StyleableAttrs.SettingSwitchItemView).apply {
            setIcon(getDrawable(0))
            setText(getString(3))
            setValue(getString(1))
            setSwitchChecked(getBoolean(2, false))
            // The switch defaults to enabled when the attribute is absent, unlike the checked
            // flag, which defaults to false.
            setSwitchEnabled(getBoolean(5, true))

            getResourceId(4, 0).let {
                if (it > 0) {
                    val typeface = TypefaceLoader.loadTypeface(this@SettingSwitchItemView.context, it)
                    binding.text.typeface = typeface
                    binding.txtValue.typeface = typeface
                }
            }
            recycle()
        }

        // callOnClick runs only the label's own OnClickListener, if it has one, so a tap on the
        // row acts like a tap on the label.
        setOnClickListener { binding.text.callOnClick() }
    }

    fun setIcon(resId: Int) {
        binding.icon.setImageResource(resId)
    }

    fun setIcon(drawable: Drawable?) {
        binding.icon.setImageDrawable(drawable)
    }

    fun setText(text: CharSequence?) {
        binding.text.text = text
    }

    fun setValue(description: CharSequence?) {
        binding.txtValue.apply {
            text = description
            // A null or empty description hides the value view entirely.
            isVisible = !TextUtils.isEmpty(description)
        }
    }

    fun setOnCheckChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        binding.switchMaterial.setOnCheckedChangeListener(listener)
    }

    fun setSwitchChecked(checked: Boolean) {
        binding.switchMaterial.isChecked = checked
    }

    fun setSwitchEnabled(enabled: Boolean) {
        binding.switchMaterial.isEnabled = enabled
    }
}
