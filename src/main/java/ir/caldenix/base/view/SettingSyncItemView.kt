/*
 * Builds a horizontal settings row with an icon, a title and a value label, fills them from XML
 * attributes, and passes sync-state changes to a SyncStateRunnable. Both constructors go through
 * init, which inflates the layout into this view before binding to it, so the bound children exist
 * by the time the setters run. Every setter writes straight through the binding. setSyncing posts
 * work only when the requested state differs from the stored one, so repeated calls with the same
 * value do nothing.
 */
package ir.caldenix.base.view

import styleable.StyleableAttrs
import fonts.FontLoader as TypefaceLoader
import settingsbinding.SettingsItemViewBinding
import sync.SyncStateRunnable

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import ir.caldenix.R

class SettingSyncItemView : LinearLayout {

    /**
     * Assigned in init right after inflation; the setters called later in init depend on it
     * already being set.
     */
    private lateinit var binding: SettingsItemViewBinding

    /**
     * Last state passed to setSyncing, used to drop repeated requests for the same state.
     */
    private var syncing = false

    constructor(context: Context): super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {

        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        LayoutInflater.from(context)
            .inflate(R.layout.settings_item_view, this)

        // Bind only after inflate, because the children are attached to this LinearLayout by the
        // inflate call.
        binding = SettingsItemViewBinding.bind(this)

        // attribute indices: 0 icon, 1 value, 2 text, 3 font
        val typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.SettingSyncItemView)
        // The value is set after the text, and setValue hides its label when the attribute is
        // missing, so a row declared without a value collapses to icon and title.
        setIcon(typedArray.getDrawable(0))
        setText(typedArray.getString(2))
        setValue(typedArray.getString(1))

        // 0 is the fallback when no font attribute is given, so only a real resource id loads a
        // typeface, and the same one is used for both labels.
        val fontId = typedArray.getResourceId(3, 0)
        if (fontId > 0) {
            val tf = TypefaceLoader.load(context, fontId)
            binding.txtTitle.setTypeface(tf)
            binding.txtValue.setTypeface(tf)
        }

        // Recycled only after every index has been read; reading the array after this is not
        // allowed.
        typedArray.recycle()

    }

    fun setIcon(drawable: Drawable?) {
        binding.imgIcon.setImageDrawable(drawable)
    }

    fun setIcon(resId: Int) {
        binding.imgIcon.setImageResource(resId)
    }

    fun setText(text: CharSequence?) {
        binding.txtTitle.text = text
    }

    fun setValue(description: CharSequence?) {
        binding.txtValue.text = description
        // TextUtils.isEmpty is true for both null and "", so either one removes the label from
        // layout (GONE rather than INVISIBLE).
        binding.txtValue.visibility = if(TextUtils.isEmpty(description)) View.GONE else View.VISIBLE
    }

    fun setSyncing(syncing: Boolean) {
        if(syncing == this.syncing)
            return

        // The runnable runs on a later frame, but the field updates at once, so a second identical
        // call made before it runs is still ignored.
        post(SyncStateRunnable(syncing, this))
        this.syncing = syncing
    }
}
