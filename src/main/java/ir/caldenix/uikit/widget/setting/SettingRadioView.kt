/*
 * Setting row with a checkable title, an optional value line and an optional settings button with
 * a divider. The init block reads the title, value, checked state, settings visibility and font
 * from the styled attributes. setChecked and setOnSettingsClickListener change state after
 * creation.
 */
package ir.caldenix.uikit.widget.setting

import res.SettingStyleable
import fonts.FontLoader
import databinding.SettingRadioBinding
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import ir.caldenix.uikit.R

class SettingRadioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    internal val binding: SettingRadioBinding
    var value: CharSequence?
        get() = binding.txtValue.text
        set(value) = binding.txtValue.run {
            setText(value)
            // GONE removes the value line entirely when it is null or empty, so the row collapses
            // to the title.
            setVisibility(if (value.isNullOrEmpty()) GONE else VISIBLE)
        }
    var title: CharSequence?
        get() = binding.title.text
        set(value) = binding.title.setText(value)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.setting_radio, this)
        binding = SettingRadioBinding.bind(this)

        context.obtainStyledAttributes(
            attrs, SettingStyleable.RADIO
        ).apply {
            getString(2).also { title = it }
            getString(0).also { value = it }
            getBoolean(1, false).also { setChecked(it) }

            // This only turns the settings button and divider on; when the flag is false they keep
            // the visibility set in the layout.
            if (getBoolean(4, false)) {
                binding.settings.setVisibility(VISIBLE)
                binding.divider.setVisibility(VISIBLE)
            }

            getResourceId(3, 0).let {
                if (it > 0) {
                    val typeface = FontLoader.load(context, it)
                    binding.title.typeface = typeface
                    binding.txtValue.typeface = typeface
                }
            }
            recycle()
        }
    }

    fun setOnSettingsClickListener(listener: OnClickListener?) {
        binding.settings.setOnClickListener(listener)
    }

    fun setChecked(checked: Boolean) {
        // The checked state is held by the title view, so reading or styling it goes through
        // binding.title.
        binding.title.isChecked = checked
    }
}
