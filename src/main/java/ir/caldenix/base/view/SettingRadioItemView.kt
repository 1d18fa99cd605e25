/*
 * A horizontal settings row with a checkable label, an optional value text, and a settings button
 * with a divider that can be shown. One private init, run by both constructors, inflates and binds
 * the layout, then applies the styled attributes. The text and value properties read and write the
 * bound views directly. Clicks on the settings button reach callers only through
 * setOnSettingsClickListener.
 */
package ir.caldenix.base.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.isVisible
import attrs.StyleableAttrs
import bindings.SettingRadioItemBinding
import fonts.FontLoader as TypefaceLoader
import ir.caldenix.base.R

class SettingRadioItemView : LinearLayout {
    /**
     * Assigned in init before any attribute is applied, because the text and value setters called
     * from init already go through it.
     */
    private lateinit var binding: SettingRadioItemBinding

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
                // A null or empty value hides the view, so a row styled without a value shows only
                // the label.
                isVisible = !TextUtils.isEmpty(value)
            }
        }

    fun setOnSettingsClickListener(listener: View.OnClickListener?) {
        binding.settings.setOnClickListener(listener)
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

        // The layout is inflated with this view as root, so bind(this) finds its children directly
        // under this row.
        LayoutInflater.from(context).inflate(R.layout.setting_radio_item, this)
        binding = SettingRadioItemBinding.bind(this)

        // Each index reads one entry of the styleable array, and recycle() must come last because
        // the array may not be used after it.
        context.obtainStyledAttributes(attrs, StyleableAttrs.SettingRadioItemView).apply {
            text = getString(2)
            value = getString(0)
            setChecked(getBoolean(1, false))
            // This only ever shows the button and divider. With the flag absent or false they keep
            // whatever visibility the layout gives them.
            if (getBoolean(4, false)) {
                binding.settings.isVisible = true
                binding.divider.isVisible = true
            }

            getResourceId(3, 0).let {
                // A resource id of 0 means no font attribute was set, so the views keep their
                // default typeface.
                if (it > 0) {
                    val typeface = TypefaceLoader.loadTypeface(this@SettingRadioItemView.context, it)
                    binding.text.typeface = typeface
                    binding.txtValue.typeface = typeface
                }
            }
            recycle()
        }
    }

    fun setChecked(checked: Boolean) {
        binding.text.isChecked = checked
    }
}
