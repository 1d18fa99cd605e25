/*
 * Shows a horizontal settings row with an icon, a title and a drop-down of items of type T, set up
 * from XML attributes when the view is inflated. The init block inflates the layout and reads the
 * icon, title and font from the styled attributes. It then attaches a private Adapter marked as
 * having a prompt, which reserves the spinner's first position for that prompt. Callers fill the
 * list with setItems and read or set the current item through selection, which converts between
 * list indexes and spinner positions.
 */
package ir.caldenix.uikit.widget.setting

import ui.adapter.SpinnerAdapter
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import databinding.SettingSpinnerBinding
import fonts.FontLoader
import ir.caldenix.uikit.R
import res.SettingStyleable

class SettingSpinnerView<T>
@JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, set, defStyle) {
    private val binding: SettingSpinnerBinding
    private val adapter: Adapter<T>

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        inflate(context, R.layout.setting_spinner, this)
        binding = SettingSpinnerBinding.bind(this)
        // Attribute indexes 0, 2 and 4 hold the icon, title and font. The array is recycled once
        // it has been read and must not be used after that.
        val a = context.obtainStyledAttributes(set, SettingStyleable.settingSpinnerView)
        setIcon(a.getDrawable(0))
        title = a.getString(2)
        val fontResId = a.getResourceId(4, 0)
        if (fontResId > 0) {
            binding.txtTitle.typeface = FontLoader.load(context, fontResId)
        }
        a.recycle()

        adapter = Adapter(context, this)
        // The selection setter shifts indexes by one only while this flag is true.
        adapter.hasPrompt = true
        binding.spinner.adapter = adapter
    }

    var selection: T
        get() = adapter.getItem(binding.spinner.selectedItemPosition)
        set(value) {
            if (value == null) {
                binding.spinner.setSelection(-1)
            } else {
                // the prompt takes the first position
                var i = adapter.indexOf(value)
                if (i >= ZERO && adapter.hasPrompt) i++
                if (i >= ZERO) {
                    binding.spinner.setSelection(i)
                }
            }
        }

    /**
     * Replaces the whole list. A null list leaves the adapter empty.
     */
    fun setItems(items: List<T>?) {
        adapter.clear()
        if (items != null)
            adapter.addAll(items)
    }

    fun setOnItemSelectListener(listener: AdapterView.OnItemSelectedListener?) {
        binding.spinner.onItemSelectedListener = listener
    }

    var title: CharSequence?
        get() = binding.txtTitle.text
        set(text) {
            binding.txtTitle.text = text
        }

    fun setIcon(@DrawableRes res: Int) {
        binding.imgIcon.setImageResource(res)
    }

    fun setIcon(drawable: Drawable?) {
        binding.imgIcon.setImageDrawable(drawable)
    }

    private class Adapter<T>(
        context: Context,
        private val view: SettingSpinnerView<T>
    ) : SpinnerAdapter<T>(context, 0, null) {
        override fun createViewFromResource(
            position: Int,
            convertView: View?,
            parent: ViewGroup,
            resource: Int,
            isHint: Boolean
        ): View {
            val v = super.createViewFromResource(position, convertView, parent, resource, isHint) as TextView
            return v
        }
    }

    companion object {
        const val ZERO = 0
    }
}
