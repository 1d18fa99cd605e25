/*
 * A settings row with an icon, a label and a Spinner whose entries come from setItems through the
 * nested SpinnerAdapter. init applies the styled attributes first. It then creates the adapter
 * with hasPrompt set and attaches it to the spinner. Because of the prompt, list indices and
 * spinner positions can differ by one, which the selection setter corrects for. The getter reads
 * whatever adapter item sits at the spinner's selected position.
 */
package ir.caldenix.base.view

import adapters.ArrayItemAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import attrs.StyleableAttrs
import bindings.SettingSpinnerItemBinding
import fonts.FontLoader as TypefaceLoader
import ir.caldenix.base.R

class SettingSpinnerItemView<T> : LinearLayout {
    private lateinit var binding: SettingSpinnerItemBinding
    /**
     * Assigned at the end of init, so it exists once either constructor returns.
     */
    lateinit var spinnerAdapter: SpinnerAdapter

    /**
     * The adapter stores Any?, so the item is cast back to T unchecked. A mismatch only fails
     * where the caller uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    var selection: T?
        get() = spinnerAdapter.getItem(binding.spinner.selectedItemPosition) as T
        set(value) {
            when (value) {
                null -> binding.spinner.setSelection(-1)
                else -> {
                    // With items [a, b, c] and hasPrompt true, selecting b gives indexOf 1,
                    // shifted to spinner position 2. An item not in the list gives -1, which is
                    // left unshifted.
                    val index = spinnerAdapter.items.indexOf(value).let {
                        if (it >= 0 && spinnerAdapter.hasPrompt) it + 1 else it
                    }
                    // An unknown value leaves the current spinner selection unchanged.
                    if (index >= 0) binding.spinner.setSelection(index)
                }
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

        LayoutInflater.from(context).inflate(R.layout.setting_spinner_item, this)
        binding = SettingSpinnerItemBinding.bind(this)

        context.obtainStyledAttributes(attrs, StyleableAttrs.SettingSpinnerItemView).apply {
            // The attributes are read by index into the styleable array. The font id at index 4 is
            // applied only to the label.
            setIcon(getDrawable(0))
            setText(getString(2))

            getResourceId(4, 0).let {
                if (it > 0) {
                    val typeface = TypefaceLoader.loadTypeface(this@SettingSpinnerItemView.context, it)
                    binding.text.typeface = typeface
                }
            }
            recycle()
        }

        // hasPrompt is set before the adapter is attached, so the spinner never sees it without
        // the prompt offset.
        spinnerAdapter = SpinnerAdapter(context, this).apply {
            hasPrompt = true
            binding.spinner.adapter = this@apply
        }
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

    fun setItems(items: List<T>?) {
        // The adapter is always cleared first, so passing null empties the spinner instead of
        // keeping the old items.
        spinnerAdapter.clear()
        items?.apply { spinnerAdapter.addItems(this) }
    }

    fun setOnItemSelectListener(listener: AdapterView.OnItemSelectedListener?) {
        binding.spinner.onItemSelectedListener = listener
    }

    class SpinnerAdapter(context: Context, private val owner: SettingSpinnerItemView<*>) : ArrayItemAdapter<Any?>(context, 0, null) {
        override fun createItemView(
            position: Int,
            convertView: View?,
            parent: ViewGroup?,
            layout: Int,
            dropDown: Boolean
        ): View {
            // The cast makes every item view that the base adapter creates a TextView. Any other
            // view type throws ClassCastException here.
            return super.createItemView(position, convertView, parent, layout, dropDown) as TextView
        }
    }
}
