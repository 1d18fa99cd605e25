/*
 * Shows a settings row with an icon, a title, a value, an action button and an optional tail
 * image. The tail placement attribute chooses which of two layouts to inflate. init finds the
 * child views by id, stores the placeholder for an empty value and applies the other attributes
 * through the public setters. setValue and updateAction both set the action button's visibility,
 * so the last call wins. init calls setAction after setValue.
 */
package ir.caldenix.base.view

import styles.StyleableAttrs
import fonts.FontLoader as TypefaceLoader
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import ir.caldenix.base.R
import ir.caldenix.base.widget.LoadingButton

class SettingItemView : ConstraintLayout {

    private lateinit var imgIcon: ImageView
    private lateinit var txtTitle: TextView
    private lateinit var txtValue: TextView
    private lateinit var btnAction: LoadingButton
    private lateinit var imgTail: ImageView
    /**
     * Placeholder that setValue shows in place of an empty value. When null or empty, no
     * placeholder is used.
     */
    private var emptyValueText: String? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.itemViewAttrs)

        try {
            // The stored int indexes TailPlacement.values(). BELOW (0, the default) picks
            // setting_item_view and IN_FRONT (1) picks the two-action layout. An index outside
            // 0..1 throws and lands in the catch below.
            View.inflate(
                context,
                if (TailPlacement.values()[typedArray.getInt(R.styleable.itemViewAttrs_itemViewTailPlacement, TailPlacement.BELOW.ordinal)] == TailPlacement.BELOW)
                    R.layout.setting_item_view
                else
                    R.layout.two_actions_setting_item_view,
                this
            )
        } catch (e: Exception) { // Fall back to the default layout
            View.inflate(context, R.layout.setting_item_view, this)
        }

        // Both layouts must provide views with these ids and types, since the same lookups serve
        // either layout.
        imgIcon = findViewById(R.id.icon)
        txtTitle = findViewById(R.id.title)
        txtValue = findViewById(R.id.value)
        btnAction = findViewById(R.id.action_btn)
        imgTail = findViewById(R.id.tail)
        // Read before setValue below, which depends on it.
        emptyValueText =
            typedArray.getString(R.styleable.itemViewAttrs_itemViewEmptyValueText)

        setIcon(typedArray.getDrawable(R.styleable.itemViewAttrs_itemViewIcon))

        setText(typedArray.getString(R.styleable.itemViewAttrs_itemViewText))

        setValue(typedArray.getString(R.styleable.itemViewAttrs_itemViewValue))

        // Because this runs after setValue, the button's visibility depends only on the action
        // text and replaces the choice setValue made.
        setAction(typedArray.getString(R.styleable.itemViewAttrs_itemViewAction))

        setTailImage(typedArray.getDrawable(R.styleable.itemViewAttrs_itemViewTailImage))

        val fontResId =
            typedArray.getResourceId(R.styleable.itemViewAttrs_itemViewFont, 0)
        if (fontResId > 0) {
            TypefaceLoader.load(context, fontResId).let {
                txtTitle.typeface = it
                txtValue.typeface = it
            }
        }

        typedArray.recycle()
    }

    fun setIcon(resId: Int) {
        imgIcon.setImageResource(resId)
    }

    fun setIcon(drawable: Drawable?) {
        imgIcon.setImageDrawable(drawable)
    }

    fun setText(text: CharSequence?) {
        txtTitle.text = text
    }

    fun setValue(value: CharSequence?) {
        txtValue.text = value
        // With placeholder "Not set", setValue("") shows "Not set" at half opacity and hides the
        // button. setValue("5") shows "5" at full opacity and shows the button only if it already
        // has text. Without a placeholder, an empty value hides the value view.
        if (TextUtils.isEmpty(value) && !TextUtils.isEmpty(emptyValueText)) {
            txtValue.text = emptyValueText
            txtValue.alpha = 0.5f
            btnAction.visibility = View.GONE
        } else {
            txtValue.text = value
            txtValue.alpha = 1f
            btnAction.visibility = if (TextUtils.isEmpty(btnAction.text)) View.GONE else View.VISIBLE
            txtValue.visibility = if (!TextUtils.isEmpty(value)) View.VISIBLE else View.GONE
        }
    }

    fun setTailImage(drawable: Drawable?) {
        imgTail.setImageDrawable(drawable)
        imgTail.visibility = if (drawable != null) View.VISIBLE else View.GONE
    }

    fun setAction(action: String?) {
        // Both public setAction overloads leave the button enabled.
        updateAction(action, true)
    }

    fun setAction(actionResId: Int) {
        updateAction(context.getString(actionResId), true)
    }

    private fun updateAction(action: String?, enabled: Boolean) {
        btnAction.text = action
        btnAction.visibility = if (TextUtils.isEmpty(action)) View.GONE else View.VISIBLE
        btnAction.isEnabled = enabled
    }

    fun setOnActionClickListener(onClickListener: OnClickListener?) {
        btnAction.setOnClickListener(onClickListener)
    }

    fun getAction(): String = btnAction.text.toString()

    fun getActionButton(): LoadingButton = btnAction

    fun getText(): CharSequence = txtTitle.text

    fun setChildrenEnabled(enable: Boolean) {
        // Only direct children change, while this view's own enabled state and deeper descendants
        // stay as they are.
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = enable
        }
    }

    /**
     * The order of the constants matters, because XML stores the placement as an ordinal index.
     */
    enum class TailPlacement {
        BELOW,
        IN_FRONT
    }
}
