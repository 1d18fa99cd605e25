package ir.caldenix.content.learning.ui.view

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import app.challenge.ExampleBase
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.google.android.flexbox.JustifyContent

/**
 * The tappable choices of a tap challenge. A tapped choice is handed to [setOnChoiceClick]; the
 * challenge then moves it elsewhere and marks it consumed or hidden here, keeping its place.
 * Each choice view is tagged with its choice.
 */
open class ChoiceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FlexboxLayout(context, attrs) {

    private var onChoiceClick: ((ExampleBase) -> Any?)? = null

    /** The choice tapped last, or null before any tap. */
    var chosenChoice: ExampleBase? = null
        private set

    /** The choices shown, in their order; setting them shows them. */
    var choices: List<ExampleBase>
        get() = shownChoices
        set(value) = showChoices(value)

    private var shownChoices: List<ExampleBase> = emptyList()

    init {
        flexWrap = FlexWrap.WRAP
        justifyContent = JustifyContent.CENTER
    }

    fun showChoices(choices: List<ExampleBase>) {
        removeAllViews()
        shownChoices = choices
        chosenChoice = null
        for (choice in choices) {
            val view = TextView(context)
            view.text = choice.text
            view.tag = choice
            val pad = (12 * resources.displayMetrics.density).toInt()
            view.setPadding(pad, pad / 2, pad, pad / 2)
            // A consumed or disabled choice hands nothing on.
            view.setOnClickListener { if (it.isEnabled) { chosenChoice = choice; onChoiceClick?.invoke(choice) } }
            addView(view)
        }
    }

    fun setOnChoiceClick(listener: ((ExampleBase) -> Any?)?) {
        onChoiceClick = listener
    }

    fun setChoicesEnabled(enabled: Boolean) {
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = enabled
        }
    }

    private fun viewOf(choice: Any): View? = findViewWithTag(choice)

    /** Where the choice's view stands in the window, or null when it has none. */
    fun getChoiceBounds(choice: Any): Point? {
        val view = viewOf(choice) ?: return null
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return Point(location[0], location[1])
    }

    fun getChoicePosition(choice: Any): Point? = getChoiceBounds(choice)

    fun positionOf(choice: Any): Point? = getChoiceBounds(choice)

    /** The choice has been used: it keeps its place but can no longer be tapped. */
    fun markConsumed(choice: Any) {
        viewOf(choice)?.run {
            isEnabled = false
            alpha = CONSUMED_ALPHA
        }
    }

    /** The choice can be tapped again: it is shown and enabled once more. */
    fun uncheckChoiceAt(choice: Any) {
        viewOf(choice)?.run {
            isEnabled = true
            alpha = 1f
            visibility = View.VISIBLE
        }
    }

    /** The choice's view leaves the layout, and the choices after it close up. */
    fun removeChoice(choice: Any) {
        viewOf(choice)?.let { removeView(it) }
    }

    /** The choice leaves the layout but keeps its place. */
    fun hideChoice(choice: Any) {
        viewOf(choice)?.visibility = View.INVISIBLE
    }

    companion object {
        const val CONSUMED_ALPHA = 0.3f
    }
}
