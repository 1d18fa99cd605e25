/*
 * A horizontal settings row with an icon, a label, an optional value text and a switch. The inner
 * binding.layout is its clickable area. init applies the styled attributes. It then stretches that
 * inner layout over the row's top, right and bottom padding and puts the same padding back inside
 * it. This way the clickable area reaches those edges while the content keeps its inset. Item
 * clicks go to binding.layout, and check changes go to the switch.
 */
package ir.caldenix.base.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.view.isVisible
import attrs.StyleableAttrs
import fonts.FontLoader as TypefaceLoader
import ir.caldenix.base.R
import switchbindings.SettingSwitchedItemBinding

class SettingSwitchedItemView : LinearLayout {
    private lateinit var binding: SettingSwitchedItemBinding

    var text: CharSequence?
        get() = binding.text.text
        set(value) {
            binding.text.text = value
        }

    var value: CharSequence?
        get() = binding.txtValue.text
        set(value) {
            binding.txtValue.apply {
                text = value
                isVisible = !TextUtils.isEmpty(value)
            }
        }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        LayoutInflater.from(context).inflate(R.layout.setting_switched_item, this)
        binding = SettingSwitchedItemBinding.bind(this)

        context.obtainStyledAttributes(attrs, StyleableAttrs.SettingSwitchedItemView).apply {
            setIcon(getDrawable(0))
            text = getString(3)
            value = getString(1)
            setSwitchChecked(getBoolean(2, false))
            // The switch defaults to enabled when the attribute is absent. The checked flag
            // defaults to false.
            setSwitchEnabled(getBoolean(5, true))

            getResourceId(4, 0).let {
                if (it > 0) {
                    val typeface = TypefaceLoader.loadTypeface(this@SettingSwitchedItemView.context, it)
                    binding.text.typeface = typeface
                    binding.txtValue.typeface = typeface
                }
            }
            // This line and the padding lines below refer to the row itself, not the TypedArray.
            // Turning off clipping lets the inner layout draw into the row's padding.
            clipToPadding = false
            (binding.layout.layoutParams as LinearLayout.LayoutParams).apply {
                // With a paddingTop of 16, the top margin becomes -16 and the inner top padding
                // 16, so the content stays in place while the clickable area grows by 16. The left
                // side is untouched. The cast requires binding.layout's params to be
                // LinearLayout.LayoutParams.
                setMargins(0, -paddingTop, -paddingRight, -paddingBottom)
            }
            binding.layout.setPadding(0, paddingTop, paddingRight, paddingBottom)
            recycle()
        }
    }

    fun setIcon(resId: Int) {
        binding.icon.setImageResource(resId)
    }

    fun setIcon(drawable: Drawable?) {
        binding.icon.setImageDrawable(drawable)
    }

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        // The listener is set on the inner layout and not on the row, so a tap in the row's left
        // padding does not trigger it.
        binding.layout.setOnClickListener(listener)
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
