/*
 * A clickable blank inside a FrameLayout that shows a placeholder token and a filled-in choice,
 * inflated from a merge layout and bound to its two child views. Setting filledChoice updates the
 * choice view's text and hides it, keeping its layout space, when the text is null or empty. In
 * that case getTextContent falls back to the placeholder's text. Correct and incorrect marks and
 * font changes are forwarded to the child views.
 */
package app.choice2

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.choiceviews.FilledChoiceViews
import fonts.FontLoader as FontUtils
import app.text.TextContentProvider
import androidx.viewbinding.ViewBindings
import ir.caldenix.content.learning.ui.view.TokenView
import ir.caldenix.uikit.widget.choice.ChoiceView
import ir.caldenix.R

class FilledChoiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    placeHolder: String = "_________"
) : FrameLayout(context, attrs, defStyleAttr),
    TextContentProvider {
    private val views: FilledChoiceViews

    var filledChoice: IndexedChoice? = null
        set(v) {
            // IndexedChoice is a data class, so a new instance with equal index, text and audio
            // skips the update.
            if (field != v) {
                field = v
                choiceView.text = v?.text
                choiceView.visibility = if (v?.text.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
            }
        }

    val choiceView: ChoiceView
        get() = views.choiceView
    val placeHolderView: TokenView
        get() = views.placeHolderView

    init {
        LayoutInflater.from(context).inflate(R.layout.merge_filled_choice_view, this)
        // Inflation must produce both child ids; a missing one throws with its resource name.
        val foundChoiceView = ViewBindings.findChildViewById(this, R.id.choiceView) as ChoiceView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.choiceView)
            )
        val foundPlaceHolderView = ViewBindings.findChildViewById(this, R.id.placeHolderView) as TokenView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + resources.getResourceName(R.id.placeHolderView)
            )
        views = FilledChoiceViews(this, foundChoiceView, foundPlaceHolderView)
        isClickable = true
        // Children may draw outside this view's bounds and padding.
        clipToPadding = false
        clipChildren = false
        foundPlaceHolderView.text = placeHolder
    }

    override fun getTextContent(): CharSequence {
        return if (hasText()) filledChoice?.text.orEmpty()
        else views.placeHolderView.text
    }

    fun hasText() = !filledChoice?.text.isNullOrEmpty()

    /**
     * False resets the state to NORMAL, which also clears an INCORRECT mark set by setIncorrect.
     */
    fun setCorrect(v: Boolean) {
        views.choiceView.state = if (v) ChoiceView.ChoiceState.CORRECT else ChoiceView.ChoiceState.NORMAL
        refreshDrawableState()
    }

    fun setIncorrect(v: Boolean) {
        views.choiceView.state = if (v) ChoiceView.ChoiceState.INCORRECT else ChoiceView.ChoiceState.NORMAL
        refreshDrawableState()
    }

    fun setTextFontWeight(v: Int) {
        // The placeholder gets a typeface derived from its current one at weight v; the choice
        // view sets its own weight.
        views.placeHolderView.typeface = FontUtils.create(context, views.placeHolderView.typeface, v, false)
        views.choiceView.setTextFontWeight(v)
    }

    fun setTypeface(v: Typeface) {
        views.placeHolderView.typeface = v
        views.choiceView.setTypeface(v)
    }
}
