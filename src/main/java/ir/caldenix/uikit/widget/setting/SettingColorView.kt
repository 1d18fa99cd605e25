/*
 * Setting row that shows color swatches and tracks which one is selected. Colors come from a typed
 * array resource or default to white and black. setColors rebuilds one swatch per color, and
 * setValue marks the swatch matching a color and reports it to onColorSelectListener. Each
 * swatch's click listener receives this view, the color array and its own index.
 */
package ir.caldenix.uikit.widget.setting

import fonts.FontLoader
import res.SettingStyleable
import databinding.SettingColorBinding
import com.google.android.material.imageview.ShapeableImageView
import listeners.ColorClickListener
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import ir.caldenix.uikit.R
import utils.IntArrayUtils

class SettingColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    internal val binding: SettingColorBinding

    var onColorSelectListener: OnColorSelectListener? = null
    /**
     * Index into colors and into the container's children, or null when nothing is selected.
     */
    private var selectedIndex: Int? = null
    private var colors: IntArray = intArrayOf(
        Color.WHITE,
        Color.BLACK,
    )

    init {
        LayoutInflater.from(context).inflate(R.layout.setting_color, this)
        binding = SettingColorBinding.bind(this)

        context.obtainStyledAttributes(
            attrs, SettingStyleable.COLOR, defStyleAttr, 0
        ).apply {
            setIcon(getDrawable(0))
            setTitle(getString(2))

            val resId = getResourceId(4, 0)
            if (resId > 0) {
                val array = context.resources.obtainTypedArray(resId)
                // Each entry is read as a color, with 0 for an entry that holds no value.
                colors = IntArray(array.length()) { index ->
                    array.getColor(index, 0)
                }
                array.recycle()
            }

            // Called even without a resource, so the default white and black swatches are built.
            setColors(colors)

            getResourceId(5, 0).apply {
                if (this > 0) {
                    val typeface = FontLoader.load(context, this)
                    binding.title.typeface = typeface
                    binding.value.typeface = typeface
                }
            }

            recycle()
        }
    }

    fun setColors(colors: IntArray) {
        // Emptying the container first keeps child positions equal to color indices, which
        // getChildAt below and setValue rely on. The old selection is dropped because it pointed
        // at the old swatches.
        binding.container.removeAllViews()
        selectedIndex = null
        this.colors = colors
        colors.forEachIndexed { index, color ->
            View.inflate(
                context,
                R.layout.setting_color_variant,
                binding.container
            )
            (binding.container.getChildAt(index) as ShapeableImageView).apply {
                setImageDrawable(ColorDrawable(color))
                setOnClickListener(ColorClickListener(this@SettingColorView, colors, index))
            }
        }
    }

    fun setIcon(@DrawableRes icon: Int) = binding.icon.setImageResource(icon)
    fun setIcon(icon: Drawable?) = binding.icon.setImageDrawable(icon)

    fun setTitle(title: CharSequence?) {
        binding.title.setText(title)
    }

    fun setValue(color: Int) {
        val index = IntArrayUtils.indexOf(color, colors)
        // Choosing the color that is already selected does nothing, so the listener is not invoked
        // twice for it.
        if (selectedIndex == null || index != selectedIndex) {
            selectedIndex?.let { (binding.container.getChildAt(it) as ShapeableImageView).isSelected = false }
            selectedIndex = null
            (binding.container.getChildAt(index) as? ShapeableImageView)?.let {
                selectedIndex = index
                it.isSelected = true
                onColorSelectListener?.invoke(colors[index])
            }
        }
    }

    fun interface OnColorSelectListener {
        operator fun invoke(color: Int)
    }
}
