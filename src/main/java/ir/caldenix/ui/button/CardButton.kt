/*
 * Material card that inflates a title text and two optional icons, then sets them up from styled
 * attributes when it is built. The init block reads the styleable array once. It applies text,
 * color, size, font, margin, line and em limits, then the icons, and recycles the array last.
 * After that, the public setters change the same title view directly. Setting a text size also
 * sets up uniform auto-size, and setText hides the title when it is empty.
 */
package ir.caldenix.ui.button

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import bindings.CardButtonBinding
import com.google.android.material.card.MaterialCardView
import fonts.FontLoader
import ir.caldenix.R
import colors.ColorResolver
import styling.ViewStyleables
import androidx.core.widget.AutoSizeableTextView as AutoSizeableText
import theme.ThemeColors

class CardButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialCardViewStyle
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * The binding inflates its layout into this card, so txtTitle and the icon ids looked up below
     * are children of this view.
     */
    private val binding = CardButtonBinding.inflate(LayoutInflater.from(context), this)
    val textView: TextView get() = binding.txtTitle
    val typeface: Typeface get() = textView.typeface
    val text: CharSequence get() = textView.text

    init {
        // The numeric indices below are positions in ViewStyleables.cardButton; an attribute with
        // no value keeps the layout's default.
        val ta = context.obtainStyledAttributes(attrs, ViewStyleables.cardButton, 0, 0)
        ta.getString(3)?.also {
            setText(it)
        }
        if (ta.hasValue(2)) {
            textView.setTextColor(ta.getColor(2,
                    ThemeColors.resolve(context, android.R.attr.textColorPrimary)))
        }
        if (ta.hasValue(0)) {
            // Goes through setTextSize so that the auto-size range is set as well as the fixed
            // size.
            setTextSize(ta.getDimensionPixelSize(0, 20))
        }

        // Only a positive font resource id is loaded, and a null result from FontLoader keeps the
        // current typeface. The style comes from index 1 and defaults to 0, which is
        // Typeface.NORMAL.
        ta.getResourceId(11, 0).takeIf { it > 0 }
            ?.also { rId ->
                FontLoader.load(context, rId)?.also { font ->
                    val style = ta.getInt(1, 0)
                    textView.setTypeface(font, style)
                }
            }
        if (ta.hasValue(12)) {
            // The cast requires the title's parent in the inflated layout to be a LinearLayout;
            // only the left and right margins are set.
            ta.getDimensionPixelSize(12,
                resources.getDimensionPixelSize(R.dimen.card_button_size))
                .also { viewMargin ->
                    (textView.layoutParams as LinearLayout.LayoutParams)
                        .setMargins(viewMargin, 0, viewMargin, 0)
                }
        }
        if (ta.hasValue(5)) {
            textView.minLines = ta.getInt(5, 0)
        }
        if (ta.hasValue(4)) {
            textView.maxLines = ta.getInt(4, 0)
        }
        if (ta.hasValue(6)) {
            textView.minEms = ta.getInt(6, 1)
        }
        // Read before the icons so the tint can go on whichever drawables are set; with no value
        // at index 10, the icons keep their own colors.
        var iconColor: Int? = null
        if (ta.hasValue(10)) {
            iconColor = ta.getColor(10,
                ColorResolver.getColor(context, R.color.icon_tint))
        }
        val altIcon = findViewById<ImageView>(R.id.alt_icon)
        val mainIcon = findViewById<ImageView>(R.id.icon)
        // Setting either drawable makes both icon views visible.
        ta.getDrawable(8)?.also {
            altIcon.setImageDrawable(it)
            altIcon.visibility = VISIBLE
            mainIcon.visibility = VISIBLE
            iconColor?.also { color ->
                altIcon.setColorFilter(color)
            }
        }
        ta.getDrawable(7)?.also {
            mainIcon.setImageDrawable(it)
            mainIcon.visibility = VISIBLE
            altIcon.visibility = VISIBLE
            iconColor?.also { color ->
                mainIcon.setColorFilter(color)
            }
        }
        textView.gravity = Gravity.CENTER
        // Must stay last, because the TypedArray can't be read after recycle.
        ta.recycle()
    }

    public override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only the title is dimmed, to 38% opacity when disabled; the card's own enabled state
        // goes through super.
        textView.alpha = if (enabled) {
            1.0f
        } else {
            0.38f
        }
    }

    fun setMaxLine(maxLine: Int) {
        textView.maxLines = maxLine
    }

    fun setTextColor(color: Int) {
        textView.setTextColor(color)
    }

    fun setTextSize(dimen: Int) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimen.toFloat())
        val view = textView
        // Example: a dimen of 20 px gives auto-sizing between 10 and 20 px in 1 px steps.
        val minSize = dimen / 2
        val maxSize = dimen
        val autoSizeStepGranularity = 1
        // Uniform auto-size between half the size and the full size, in pixels
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // Uses the TextView method from Android 8.1 on; older versions use the AndroidX
            // interface when the view implements it, and otherwise only the fixed size applies.
            view.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, autoSizeStepGranularity, 0)
        } else if (view is AutoSizeableText) {
            view.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, autoSizeStepGranularity, 0)
        }
    }

    fun setTypeface(value: Typeface) {
        // Always applies the NORMAL style, replacing any style set from attribute index 1.
        textView.setTypeface(value, Typeface.NORMAL)
    }

    fun setMinEms(minEms: Int) {
        textView.minEms = minEms
    }

    fun setText(value: CharSequence) {
        textView.text = value
        // An empty value hides the title with GONE, so it takes no space and only the icons show.
        textView.visibility = if (textView.length() > 0) VISIBLE else GONE
    }

    fun setText(@StringRes textId: Int) {
        setText(context.getString(textId))
    }
}
