/*
 * Extends the Material button so a typeface set on it is remembered and rebuilt at the current
 * font weight whenever the typeface or the weight changes. setTypeface stores the typeface and
 * calls applyTypeface, which builds the weighted variant and passes it straight to the parent
 * class.
 */
package ir.caldenix.core.ui.button

import fonts.FontLoader as FontUtils
import app.resources2.StyleableAttrs
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import com.google.android.material.button.MaterialButton
import ir.caldenix.R

/**
 * Button that keeps the typeface passed to [setTypeface] and applies the `textFontWeight`
 * attribute to it.
 */
open class AppButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.materialButtonStyle
) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * Font weight applied to the typeface; values of 0 or less leave the typeface as it was set.
     */
    public var textFontWeight: Int = 0
        set(value) {
            // Equal values return early, so the typeface is not rebuilt.
            if (field == value) return
            field = value
            applyTypeface()
        }

    private var customTypeface: Typeface? = null

    init {
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.attrsA, defStyleAttr, 0)
        // Reads the first attribute of the array, defaulting to 0, which leaves the typeface
        // unweighted.
        textFontWeight = a.getInt(0, 0)
        a.recycle()
        applyTypeface()
    }

    fun applyTypeface() {
        // With no stored typeface there is nothing to weight, so the current one is left as it is.
        var typeface = customTypeface ?: return

        if (textFontWeight > 0) {
            // API 28 can create a weighted typeface itself; older versions go through the font
            // loader. Both paths keep italic.
            typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(
                    typeface,
                    textFontWeight,
                    typeface.isItalic
                )
            } else {
                FontUtils.createCompatTypeface(context, typeface, textFontWeight, typeface.isItalic)
            }
        }

        // Calls the parent directly, because the override would overwrite customTypeface with the
        // weighted copy and call applyTypeface again without end.
        super.setTypeface(typeface)
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        customTypeface = tf
        applyTypeface()
    }
}
