/*
 * Shows a settings row with an icon, a title and a strip of color swatches, and tracks which
 * swatch is selected. init reads the swatch colors from an array resource, using white and black
 * when none is given. It inflates one swatch per color and gives each swatch a ColorClickListener
 * built from this view and the swatch's index. setValue turns a color into a swatch index and
 * moves the selected state to that swatch. It then notifies onColorSelectListener, using
 * selectedIndex to remember the current choice.
 */
package ir.caldenix.base.view

import styles.StyleableAttrs
import databinding.SettingColorItemViewBinding
import fonts.FontLoader as TypefaceLoader
import listeners.ColorClickListener
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import arrays.ArrayUtils
import ir.caldenix.base.R

class SettingColorItemView : ConstraintLayout {

    private lateinit var binding: SettingColorItemViewBinding
    private lateinit var colors: IntArray
    var onColorSelectListener: OnColorSelectListener? = null
    /**
     * Null until the first successful selection, so the first setValue call always tries to
     * select.
     */
    private var selectedIndex: Int? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.setting_color_item_view, this)

        binding = SettingColorItemViewBinding.bind(this)

        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.colorItemViewAttrs)

        setIcon(typedArray.getDrawable(R.styleable.colorItemViewAttrs_colorItemViewIcon))

        setText(typedArray.getString(R.styleable.colorItemViewAttrs_colorItemViewText))

        typedArray.getResourceId(R.styleable.colorItemViewAttrs_colorItemViewColors, 0)
            .let {
                if (it > 0) {
                    context.resources.obtainTypedArray(it).apply {
                        // Each entry of the array resource is read as a color, with 0 as the
                        // fallback for an entry that has no value.
                        colors = IntArray(length()) { index ->
                            getColor(index, 0)
                        }
                    }.recycle()
                } else {
                    colors = intArrayOf(Color.WHITE, Color.BLACK)
                }
            }

        // View.inflate with a root appends the swatch as that root's next child. getChildAt(index)
        // finds the right swatch only if binding.colors starts empty and each swatch layout adds
        // exactly one child.
        colors.forEachIndexed { index, color ->
            View.inflate(context, R.layout.setting_color_item_color, binding.colors)
            binding.colors.getChildAt(index).let {
                it as ShapeableImageView
                it.setImageDrawable(ColorDrawable(color))
                it.setOnClickListener(ColorClickListener(this, index))
            }
        }

        val fontResId =
            typedArray.getResourceId(R.styleable.colorItemViewAttrs_colorItemViewTextFont, 0)
        if (fontResId > 0) {
            TypefaceLoader.load(context, fontResId).let {
                binding.title.typeface = it
                binding.value.typeface = it
            }
        }

        typedArray.recycle()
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

    fun setValue(color: Int) {
        val colorIndex = ArrayUtils.indexOf(color, this.colors)
        // When colorIndex equals the current selectedIndex, nothing changes and the listener does
        // not fire again.
        if (selectedIndex == null || colorIndex != selectedIndex) {
            if (selectedIndex != null) {
                binding.colors.getChildAt(selectedIndex!!).let {
                    it as ShapeableImageView
                    it.isSelected = false
                }
            }
            // With selectedIndex 0 and colorIndex 1, swatch 0 has just been deselected, swatch 1
            // becomes selected, and selectedIndex becomes 1. If no child sits at colorIndex,
            // getChildAt yields null and the is-check skips both the update and the listener.
            binding.colors.getChildAt(colorIndex).let {
                if (it is ShapeableImageView) {
                    selectedIndex = colorIndex
                    it.isSelected = true
                    onColorSelectListener?.onColorSelect(this.colors[colorIndex])
                }
            }
        }
    }

    /**
     * A fun interface, so callers can assign a lambda to onColorSelectListener.
     */
    fun interface OnColorSelectListener {
        fun onColorSelect(color: Int)
    }
}
