/*
 * An edit text that applies a font weight on top of a separately stored base typeface. Because the
 * base is kept apart, changing the weight always starts from the unweighted face and never
 * compounds on an already weighted one.
 */
package ir.caldenix.core.ui.text

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText
import fonts.FontLoader as FontUtils
import app.resources2.StyleableAttrs

open class AppTextInputEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextInputEditText(
    context,
    attrs,
    androidx.appcompat.R.attr.editTextStyle
) {

    var textFontWeight: Int = 0
        set(weight) {
            if (field == weight)
                return

            field = weight
            applyFont()
        }

    /**
     * This initializer runs before the init block, since Kotlin runs initializers in declaration
     * order. As a result, applyFont in init already sees the superclass typeface as its base.
     */
    @JvmField
    var typeface: Typeface? = super.getTypeface()

    init {
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.attrsD, androidx.appcompat.R.attr.editTextStyle, 0)
        textFontWeight = a.getInt(0, 0)
        a.recycle()

        applyFont()
    }

    fun applyFont() {
        var tempTf = typeface ?: return
        if (textFontWeight > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                tempTf = Typeface.create(tempTf, textFontWeight, tempTf.isItalic)
            else {
                tempTf = FontUtils.applyWeight(context, tempTf, textFontWeight, tempTf.isItalic)
            }
        }
        super.setTypeface(tempTf)
    }

    /**
     * Override setTypeface() to apply custom font weight
     * @param typeface The typeface to apply; may be null.
     */
    override fun setTypeface(typeface: Typeface?) {
        // Stores the caller's typeface as the new base. applyFont then replaces what super just
        // set with the weighted variant.
        super.setTypeface(typeface)
        this.typeface = typeface
        applyFont()
    }
}
