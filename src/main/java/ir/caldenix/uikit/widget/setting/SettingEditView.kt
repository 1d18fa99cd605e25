/*
 * Setting row with an icon, a title and an editable value whose end icon switches between a clear
 * button and a file button. After the attributes set the hint, icon, title, value and font, the
 * init block attaches focus, touch and text listeners to the edit field, so updateClearIcon runs
 * after every text change.
 */
package ir.caldenix.uikit.widget.setting

import colors.ColorResolver
import fonts.FontLoader
import res.SettingStyleable
import databinding.SettingEditBinding
import ec.ClearIconTouchListener
import listeners.EditFocusListener
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import ir.caldenix.uikit.R

class SettingEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    internal val binding: SettingEditBinding
    /**
     * The getter always returns a String, empty when there is no text, even though the type is
     * nullable.
     */
    var value: String?
        get() = binding.value.text.toString()
        set(value) = binding.value.setText(value)
    var title: CharSequence?
        get() = binding.title.text
        set(value) = binding.title.setText(value)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.setting_edit, this)
        binding = SettingEditBinding.bind(this)

        context.obtainStyledAttributes(
            attrs, SettingStyleable.EDIT
        ).apply {
            binding.value.hint = getString(3)
            getDrawable(0).also { setIcon(it) }
            getString(2).also { title = it }
            getString(1).also { value = it }

            getResourceId(4, 0).let {
                if (it > 0) {
                    val typeface = FontLoader.load(context, it)
                    binding.title.typeface = typeface
                    binding.value.typeface = typeface
                }
            }
            recycle()
        }

        // Listeners are attached after the attributes are applied, so setting the initial value
        // from XML does not pass through the text watcher.
        binding.value.onFocusChangeListener = EditFocusListener(this)
        binding.value.setOnTouchListener(ClearIconTouchListener(0))
        binding.value.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) = Unit

            override fun afterTextChanged(s: Editable) = updateClearIcon()
        })
    }

    /**
     * Shows btn_clear only while the field has focus and holds text, and btn_file otherwise, as
     * the end compound drawable at its intrinsic bounds. For example, a focused field holding
     * "abc" gets the clear icon, and once the text is deleted it turns back to the file icon.
     */
    fun updateClearIcon() {
        ColorResolver.getDrawable(
            context,
            if (binding.value.hasFocus() && !binding.value.text.isNullOrEmpty())
                R.drawable.btn_clear
            else
                R.drawable.btn_file
        ).let { binding.value.setCompoundDrawablesWithIntrinsicBounds(null, null, it, null) }
    }

    /**
     * Disabling a LinearLayout does not disable its children, so the edit field is switched along
     * with it.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.value.isEnabled = enabled
    }

    fun setIcon(@DrawableRes icon: Int) = binding.icon.setImageResource(icon)

    fun setIcon(icon: Drawable?) = binding.icon.setImageDrawable(icon)
}
