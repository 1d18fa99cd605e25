/*
 * A checked text view that keeps an unweighted base typeface and derives a weighted one from it.
 * The weight comes from a styled attribute at construction. setTypeface records a new base, and
 * applyFont pushes the weighted result to the superclass whenever the weight or the base changes.
 */
package ir.caldenix.core.ui.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import fonts.FontLoader as FontUtils
import app.resources2.StyleableAttrs
import widget.PrefixCheckedTextView

open class AppCheckedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PrefixCheckedTextView(
    context,
    attrs,
    android.R.attr.checkedTextViewStyle
) {

    var textFontWeight: Int = 0
        set(weight) {
            if (field == weight)
                return

            field = weight
            applyFont()
        }

    @JvmField
    var typeface: Typeface? = null

    var onDrawListener: OnDrawListener?
        get() = null
        set(value) {}

    /**
     * The base typeface is captured before the weight is read. The weight setter calls applyFont,
     * which returns early while the base is still null.
     */
    init {
        typeface = super.getTypeface()
        val a = context.obtainStyledAttributes(attrs, StyleableAttrs.attrsB, android.R.attr.checkedTextViewStyle, 0)
        textFontWeight = a.getInt(0, 0)
        a.recycle()

        applyFont()
    }

    /**
     * With no base typeface nothing is applied. A weight of 0 or less passes the base through
     * unchanged. Before Android P the font loader produces the weighted face instead of the
     * platform Typeface.create overload.
     */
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

    final override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    /**
     * Override setTypeface() to apply custom font weight
     * @param typeface The typeface to apply; may be null.
     */
    override fun setTypeface(typeface: Typeface?) {
        super.setTypeface(typeface)
        this.typeface = typeface
        applyFont()
    }

    interface OnDrawListener
}
