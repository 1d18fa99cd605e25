/*
 * Shows a settings row with an icon, a title, a value line, an optional action button and an
 * optional badge. An XML attribute places the value either below the title or in front of it. The
 * init block inflates one of two layouts, finds the child views by id, and applies the attributes
 * through the same setters that callers use. When no value is given, the value setter shows a
 * dimmed fallback text, and the action button's visibility depends on both its own text and that
 * fallback.
 */
package ir.caldenix.uikit.widget.setting

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import fonts.FontLoader
import ir.caldenix.core.ui.button.LoadingButton
import ir.caldenix.uikit.R

class SettingValueView
@JvmOverloads constructor(
    context: Context, set: AttributeSet? = null, defStyle: Int = 0,
) : ConstraintLayout(context, set, defStyle) {
    enum class Placement { BELOW, IN_FRONT }

    private val iconView: ImageView
    private val titleView: TextView
    private val valueView: TextView
    val actionButton: LoadingButton
    private val badgeView: ImageView
    private val fallbackValue: String?

    var title: CharSequence?
        get() = titleView.text
        set(text) {
            titleView.text = text
        }

    var value: CharSequence?
        get() = valueView.text
        set(value) {
            valueView.text = value
            // Example: with fallback "None", setting null shows "None" at half opacity, hides the
            // action and returns early, leaving the value view's visibility as it was. With no
            // fallback, a null or empty value hides the value view.
            if (value.isNullOrEmpty() && !fallbackValue.isNullOrEmpty()) {
                // no value: show the dimmed fallback text and hide the action
                valueView.text = fallbackValue
                valueView.alpha = 0.5f
                actionButton.visibility = GONE
                return
            } else {
                valueView.text = value
                valueView.alpha = 1f
                actionButton.visibility = if (actionButton.text.isNullOrEmpty()) GONE else VISIBLE
            }
            valueView.visibility = if (value.isNullOrEmpty()) GONE else VISIBLE
        }

    var action: String?
        get() = actionButton.text.toString()
        set(text) {
            updateAction(text, true)
        }

    init {
        val a = context.obtainStyledAttributes(set, R.styleable.SettingValueView)
        try {
            // An ordinal outside the enum's range throws, and the catch block then falls back to
            // the below layout.
            val o = a.getInt(7, Placement.BELOW.ordinal)
            var layout = R.layout.setting_value_in_front
            if (Placement.entries[o] == Placement.BELOW) layout = R.layout.setting_value
            View.inflate(context, layout, this)
        } catch (e: Exception) {
            View.inflate(context, R.layout.setting_value, this)
        }
        iconView = findViewById(R.id.imgIcon)
        titleView = findViewById(R.id.txtTitle)
        valueView = findViewById(R.id.txtValue)
        actionButton = findViewById(R.id.btnAction)
        badgeView = findViewById(R.id.imgBadge)
        title = a.getString(3)
        // This must be read before value is set on the next line, because the value setter reads
        // it.
        fallbackValue = a.getString(4)
        value = a.getString(1)
        setIcon(a.getDrawable(0))
        // This runs after value, so updateAction then sets the button's text, visibility and
        // enabled state from the XML text.
        action = a.getString(2)
        setBadge(a.getDrawable(6))
        val fontResId = a.getResourceId(5, 0)
        if (fontResId > 0) {
            val font = FontLoader.load(context, fontResId)
            titleView.typeface = font
            valueView.typeface = font
        }
        a.recycle()
    }

    fun setAction(@StringRes res: Int) {
        updateAction(context.getString(res), true)
    }

    // The button is shown only for non-empty text. Both the action setter and setAction always
    // pass enabled = true.
    fun updateAction(text: String?, enabled: Boolean) {
        actionButton.text = text
        actionButton.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
        actionButton.isEnabled = enabled
    }

    fun setOnActionClickListener(listener: OnClickListener?) {
        actionButton.setOnClickListener(listener)
    }

    fun setBadge(value: Drawable?) {
        badgeView.setImageDrawable(value)
        badgeView.visibility = if (value == null) GONE else VISIBLE
    }

    // Only the direct children of this layout change; views nested inside them keep their enabled
    // state.
    fun setChildrenEnabled(enable: Boolean) {
        for (i in 0..<childCount) {
            getChildAt(i).isEnabled = enable
        }
    }

    fun setIcon(@DrawableRes res: Int) {
        iconView.setImageResource(res)
    }

    fun setIcon(drawable: Drawable?) {
        iconView.setImageDrawable(drawable)
    }
}
