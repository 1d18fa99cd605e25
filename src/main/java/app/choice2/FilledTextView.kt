/*
 * A blank that shows typed-in text together with a placeholder token, inflated from a merge
 * layout. Setting filledText updates the text view and hides it while empty. It also puts the text
 * into the placeholder view, or the placeholder string when empty. It then refreshes drawable
 * state so onCreateDrawableState can add state_filled while text is present. getTextContent
 * returns the filled text, or else the placeholder.
 */
package app.choice2

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import fonts.FontLoader as FontUtils
import app.text.TextContentProvider
import app.textviews.FilledTextViews
import androidx.viewbinding.ViewBindings
import ir.caldenix.content.learning.ui.view.TokenView
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.R

class FilledTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val placeHolder: String = ""
) : FrameLayout(context, attrs, defStyleAttr),
    TextContentProvider {
    private val views: FilledTextViews

    var filledText: String? = null
        set(v) {
            // Equal strings skip the update, including the drawable-state refresh.
            if (field != v) {
                field = v
                views.text.text = v
                views.text.visibility = if (v.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
                // This reads the just-assigned field, so an empty or null v restores the
                // placeholder string; for example, filledText = "cat" puts "cat" in both child
                // views.
                views.placeHolderView.text = if (filledText.isNullOrEmpty()) placeHolder else v
                refreshDrawableState()
            }
        }

    override fun getTextContent(): CharSequence {
        return if (!filledText.isNullOrEmpty()) filledText.orEmpty()
        else placeHolder
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.merge_filled_text_view, this)
        val foundText = ViewBindings.findChildViewById(this, R.id.text) as AppTextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.text)
            )
        val foundPlaceHolderView = ViewBindings.findChildViewById(this, R.id.placeHolderView) as TokenView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.placeHolderView)
            )
        views = FilledTextViews(this, foundText, foundPlaceHolderView)
        foundPlaceHolderView.text = placeHolder
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves one extra slot so mergeDrawableStates has room for state_filled.
        val states = super.onCreateDrawableState(extraSpace + 1)
        if (!filledText.isNullOrEmpty()) {
            mergeDrawableStates(states, FILLED_STATE_SET)
        }
        return states
    }

    fun setTextFontWeight(v: Int) {
        // The text view's typeface is built from the placeholder's current typeface at weight v.
        views.placeHolderView.setTextFontWeight(v)
        views.text.typeface =
            FontUtils.create(context, views.placeHolderView.typeface, v, false)
    }

    fun setTypeface(v: Typeface) {
        views.placeHolderView.typeface = v
        views.text.typeface = v
    }

    companion object {
        val FILLED_STATE_SET = intArrayOf(R.attr.state_filled)
    }
}
