package ir.caldenix.content.learning.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import app.challenge.Choice
import app.challenge.ExampleBase
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * The answer line of a compose challenge: the choices the user tapped, in order. Tapping a choice
 * here hands it to [setOnChoiceClick] (the challenge sends it back to the choices).
 * Each view is tagged with its choice.
 */
class ComposeChoiceLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FlexboxLayout(context, attrs) {

    private var onChoiceClick: ((ExampleBase) -> Any?)? = null
    private var inputEnabled = true
    private var reorderEnabled = true
    private var lineColor = Color.GRAY

    init {
        flexWrap = FlexWrap.WRAP
    }

    fun addChoice(choice: ExampleBase): View {
        val view = TextView(context)
        view.text = choice.text
        view.setTextColor(lineColor)
        view.tag = choice
        val pad = (12 * resources.displayMetrics.density).toInt()
        view.setPadding(pad, pad / 2, pad, pad / 2)
        view.setOnClickListener {
            if (inputEnabled) onChoiceClick?.invoke(choice)
        }
        addView(view)
        return view
    }

    /** Puts a word at the end of the line. */
    fun addWord(text: String): View = addChoice(Choice(text))

    /** No word on the line stays selected. */
    fun clearSelection() {
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = false
        }
    }

    /** Where the choice's view stands in the window, or null when it is not on the line. */
    fun positionOf(choice: Any): Point? {
        val view = findViewWithTag<View>(choice) ?: return null
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return Point(location[0], location[1])
    }

    /** The chosen choices in their order on the line. */
    fun getSelectedChoices(): List<ExampleBase> =
        (0 until childCount).mapNotNull { getChildAt(it).tag as? ExampleBase }

    /** False while input is disabled; taps are then ignored. */
    val clickable: Boolean
        get() = inputEnabled

    /** The listener set by [setOnChoiceClick]. */
    val onChoiceClickListener: ((ExampleBase) -> Any?)?
        get() = onChoiceClick

    fun setOnChoiceClick(listener: ((ExampleBase) -> Any?)?) {
        onChoiceClick = listener
    }

    fun setLineColor(color: Int) {
        lineColor = color
        for (i in 0 until childCount) {
            (getChildAt(i) as? TextView)?.setTextColor(color)
        }
    }

    fun setInputEnabled(enabled: Boolean) {
        inputEnabled = enabled
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = enabled
        }
    }

    fun setReorderEnabled(enabled: Boolean) {
        reorderEnabled = enabled
    }

    /** Marks the whole line as the right answer. */
    fun showCorrect() {
        setInputEnabled(false)
        for (i in 0 until childCount) {
            getChildAt(i).isActivated = true
        }
    }
}
