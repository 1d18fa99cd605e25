/*
 * Builds a card-shaped button from the view_card_button layout. init inflates that layout into the
 * card and checks that the close button, icon and title children exist, throwing
 * NullPointerException with the name of the first one missing. It then reads the
 * Styleables.cardButton attributes to set the title text, color, size, typeface, margins, line
 * limits and the two optional, optionally tinted icons. All setters and getters work through
 * textView, which reads binding, so they only work once init has assigned it.
 */
package ir.caldenix.widget

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import colors.ColorResolver
import com.google.android.material.card.MaterialCardView
import databinding.CardButtonBinding
import fonts.FontLoader as TypefaceLoader
import ir.caldenix.R
import res.Styleables
import text.AutoSizingTextView
import text.TextViewSizing
import utils.ResourceColors
import androidx.viewbinding.ViewBindings

/** A button in a card format with a title and two optional icons. */
open class CardButton : MaterialCardView {
    /**
     * Assigned only after all three children are found; reading it earlier throws because the
     * lateinit property is still uninitialized.
     */
    lateinit var binding: CardButtonBinding

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.view_card_button, this)
        // Starts as btn_close and is narrowed to iv_icon or txt_title as each check passes, so the
        // exception names the first child that was not found.
        var missingId = R.id.btn_close
        if (ViewBindings.findChildViewById(this, R.id.btn_close) as ImageView? != null) {
            if (ViewBindings.findChildViewById(this, R.id.iv_icon) as ImageView? != null) {
                val title = ViewBindings.findChildViewById(this, R.id.txt_title) as TextView?
                if (title != null) {
                    binding = CardButtonBinding(this, title)
                    // The numbers passed to the array below are positions in
                    // Styleables.cardButton; the array is recycled just before the successful
                    // return.
                    val array = context.obtainStyledAttributes(attrs, Styleables.cardButton, 0, 0)

                    // setText hides the title when the given string is empty.
                    array.getString(3)
                        ?.let { setText(it) }

                    if (array.hasValue(2)) {
                        textView.setTextColor(
                            array.getColor(
                                2,
                                ResourceColors.getThemeColor(context, android.R.attr.textColorPrimary),
                            ),
                        )
                    }

                    if (array.hasValue(0)) {
                        // This goes through setTextSize, which also sets up auto-sizing. The value
                        // is in pixels, and 20 is only the fallback.
                        setTextSize(array.getDimensionPixelSize(0, 20))
                    }

                    // A resource id of 0 means unset, so nothing is loaded. The style value, which
                    // defaults to NORMAL, applies only when a typeface actually loads.
                    array.getResourceId(11, 0)
                        .takeIf { it > 0 }
                        ?.let { TypefaceLoader.load(context, it) }
                        ?.let { typeface ->
                            val style = array.getInt(1, Typeface.NORMAL)
                            textView.setTypeface(typeface, style)
                        }

                    if (array.hasValue(12)) {
                        val res = array.resources
                        val defaultHorizontalMargin = array.getDimensionPixelSize(
                            12,
                            res.getDimensionPixelSize(R.dimen.default_horizontal_margin),
                        )
                        // The cast requires the title's layout params to be
                        // LinearLayout.LayoutParams; default_horizontal_margin is only the
                        // fallback for getDimensionPixelSize.
                        val lp = textView.layoutParams as LinearLayout.LayoutParams
                        lp.setMargins(defaultHorizontalMargin, 0, defaultHorizontalMargin, 0)
                    }

                    if (array.hasValue(5)) {
                        val lines = array.getInt(5, 0)
                        textView.minLines = lines
                    }

                    if (array.hasValue(4)) {
                        val lines = array.getInt(4, 0)
                        textView.maxLines = lines
                    }

                    if (array.hasValue(6)) {
                        val lines = array.getInt(6, 1)
                        textView.minEms = lines
                    }

                    // Null when the attribute is unset, so the drawables keep their own colors;
                    // gray_b3 only backs up getColor.
                    val tintColor: Int? = if (array.hasValue(10)) {
                        array.getColor(
                            10,
                            ColorResolver.getColor(context, R.color.gray_b3),
                        )
                    } else {
                        null
                    }

                    val icon = findViewById<ImageView>(R.id.iv_icon)
                    val closeButton = findViewById<ImageView>(R.id.btn_close)

                    // Setting either drawable makes both image views visible, not just the one
                    // that received it.
                    array.getDrawable(8)?.let {
                        icon.setImageDrawable(it)
                        icon.visibility = View.VISIBLE
                        closeButton.visibility = View.VISIBLE
                        if (tintColor != null) {
                            icon.setColorFilter(tintColor)
                        }
                    }

                    array.getDrawable(7)?.let {
                        closeButton.setImageDrawable(it)
                        closeButton.visibility = View.VISIBLE
                        icon.visibility = View.VISIBLE
                        if (tintColor != null) {
                            closeButton.setColorFilter(tintColor)
                        }
                    }
                    // Centering is applied after every attribute, so no attribute can override the
                    // title gravity.
                    textView.gravity = Gravity.CENTER
                    array.recycle()
                    return
                }
                missingId = R.id.txt_title
            } else {
                missingId = R.id.iv_icon
            }
        }
        // Reached when any required child is missing; binding stays unassigned.
        val resourceName = resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    fun setText(value: CharSequence) {
        textView.text = value
        // GONE removes the title's space from the layout; any non-empty value shows it again.
        textView.visibility = if (textView.length() > 0) View.VISIBLE else View.GONE
    }

    fun setText(@StringRes textResId: Int) {
        setText(context.getString(textResId))
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setTypeface(value: Typeface) {
        textView.setTypeface(value, Typeface.NORMAL)
    }

    fun setTextSize(textSize: Int) {
        // Example: textSize 41 gives a uniform auto-size range of 20 to 41 px, because the integer
        // division rounds down, in 1 px steps.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        val view = textView
        val minSize = textSize / 2
        // On API 27 and above the platform auto-size is used; below that, auto-size is applied
        // only when the title is an AutoSizingTextView, and otherwise only the fixed size applies.
        if (Build.VERSION.SDK_INT >= 27) {
            TextViewSizing.Api27.setAutoSizeUniform(
                view,
                minSize, textSize,
                1, TypedValue.COMPLEX_UNIT_PX)
        } else if (view is AutoSizingTextView) {
            view.setAutoSizeTextTypeUniformWithConfiguration(
                minSize, textSize,
                1, TypedValue.COMPLEX_UNIT_PX)
        }
    }

    fun setMinEms(ems: Int) {
        textView.minEms = ems
    }

    fun setMaxLine(maxLine: Int) {
        textView.maxLines = maxLine
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only the title is dimmed; the card and its icons keep full alpha.
        textView.alpha = if (enabled) 1f else 0.38f
    }

    val text: CharSequence
        get() = textView.text

    val typeface: Typeface
        get() = textView.typeface

    /**
     * Throws if binding has not been assigned by init.
     */
    val textView: TextView
        get() = binding.txtTitle as TextView
}
