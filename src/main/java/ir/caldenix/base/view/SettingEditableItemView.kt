/*
 * Shows a horizontal settings row with an icon, a title and an editable text field. The field's
 * right-hand icon reflects its focus and content. init inflates and binds the layout, then applies
 * the hint, icon, title, starting value and font from XML attributes. Finally it attaches focus,
 * touch and text listeners to the field. After each text change, updateDrawable chooses the cancel
 * icon or the drop icon.
 */
package ir.caldenix.base.view

import styles.StyleableAttrs
import colors.ColorResolver
import databinding.SettingEditableItemViewBinding
import fonts.FontLoader as TypefaceLoader
import utils.ResourceColors
import listeners.EditFocusListener
import listeners.EditTouchListener
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import ir.caldenix.base.R

class SettingEditableItemView : LinearLayout {

    private lateinit var binding: SettingEditableItemViewBinding

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        LayoutInflater.from(context).inflate(R.layout.setting_editable_item_view, this)

        binding = SettingEditableItemViewBinding.bind(this)

        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.editableItemViewAttrs)

        binding.input.hint = typedArray.getString(R.styleable.editableItemViewAttrs_editableItemViewHint)

        setIcon(typedArray.getDrawable(R.styleable.editableItemViewAttrs_editableItemViewIcon))

        setText(typedArray.getString(R.styleable.editableItemViewAttrs_editableItemViewText))

        // The value is set before the text watcher is added below, so this initial text does not
        // run updateDrawable.
        setValue(typedArray.getString(R.styleable.editableItemViewAttrs_editableItemViewValue))

        val fontResId = typedArray.getResourceId(R.styleable.editableItemViewAttrs_editableItemViewTextFont, 0)
        if (fontResId > 0) {
            TypefaceLoader.load(context, fontResId).let {
                binding.title.typeface = it
                binding.input.typeface = it
            }
        }

        typedArray.recycle()

        binding.input.onFocusChangeListener = EditFocusListener(this)
        binding.input.setOnTouchListener(EditTouchListener())
        binding.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                updateDrawable()
            }
        })
    }

    /**
     * The row's enabled state is passed on to the input, since a ViewGroup's setEnabled does not
     * reach its children.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.input.isEnabled = enabled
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
        binding.input.setText(value)
    }

    /**
     * The template turns the field's Editable into a String.
     */
    fun getValue(): String = "${binding.input.text}"

    /**
     * Within this class, only afterTextChanged calls this, so a focus change alone does not swap
     * the icon. For example, a focused field with text "ab" gets the cancel icon. Deleting both
     * characters gives the drop icon, and an unfocused field always gets the drop icon.
     */
    private fun updateDrawable() {
        val hasDrawable = binding.input.hasFocus() && !TextUtils.isEmpty(binding.input.text)
        // From API 23 the drawable comes from ColorResolver.load, and !! throws if that returns
        // null. Older versions get the same drawable tinted with foreground_color through
        // ResourceColors.
        val drawable =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                ColorResolver.load(context, if (hasDrawable) R.drawable.flexible_input_cancel_icon else R.drawable.flexible_input_drop_icon)!!
            else
                ResourceColors.getTintedDrawable(
                    context,
                    if (hasDrawable) R.drawable.flexible_input_cancel_icon else R.drawable.flexible_input_drop_icon,
                    ColorResolver.resolve(context, R.color.foreground_color)
                )
        // Only the right slot gets a drawable and the other three are cleared. Intrinsic bounds
        // let the icon keep its own size.
        binding.input.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }
}
