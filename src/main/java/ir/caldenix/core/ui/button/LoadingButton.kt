/*
 * Swaps the button's icon for a 24dp progress drawable while loading. The icon, its size and its
 * gravity are saved first and restored when loading ends. The progress drawable is created on
 * first use and takes the current text color each time loading starts. Setting text reruns the
 * icon padding rule.
 */
package ir.caldenix.core.ui.button

import progress.ProgressDrawable
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import kotlin.math.roundToInt
import ir.caldenix.R

open class LoadingButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.materialButtonStyle
) : AppButton(context, attrs, defStyleAttr) {
    companion object {
        @JvmField
        val STATE_DEFAULT = 0
    }

    /**
     * Lazy, so a button that never loads never creates the drawable.
     */
    private val progressDrawableLazy = lazy { ProgressDrawable(context) }
    private val progressDrawable by progressDrawableLazy
    private var savedIcon: Drawable? = null
    private var savedIconSize = 0
    private var savedIconGravity = Gravity.START

    var loading: Boolean = false
        set(value) {
            // Only real transitions save or restore. Setting true twice would otherwise save the
            // progress drawable as the icon and lose the original.
            if (field == value) return

            field = value

            if (value) {
                savedIcon = icon
                savedIconSize = iconSize
                savedIconGravity = iconGravity

                // The tint is taken once, on entry, so a later change of text color shows only the
                // next time loading starts.
                progressDrawable.setColor(currentTextColor)

                this.iconGravity = ICON_GRAVITY_END
                // 24dp converted to pixels and rounded. For example, at density 2.625 this is 24 *
                // 2.625 = 63 px.
                this.iconSize = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    24f,
                    context.resources.displayMetrics
                ).roundToInt()
                this.icon = progressDrawable
            } else {
                this.iconGravity = savedIconGravity
                this.iconSize = savedIconSize
                this.icon = savedIcon
            }
        }

    init {
        // Applies the padding to any text already present at construction.
        updateIconPadding()
    }

    // Shifts the text back by the 24dp icon size while the button has text.
    fun updateIconPadding() {
        // Empty text leaves iconPadding unchanged, so a negative value set earlier stays after the
        // text is cleared.
        if (text.isNotEmpty()) {
            iconPadding = -TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                24f,
                context.resources.displayMetrics
            ).roundToInt()
        }
    }

    /**
     * Final, so subclasses cannot skip the padding update.
     */
    final override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        updateIconPadding()
    }
}
