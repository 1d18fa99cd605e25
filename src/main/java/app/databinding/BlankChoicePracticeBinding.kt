package app.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ScrollView
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.BlankChoiceLayout
import ir.caldenix.content.learning.ui.view.ChoiceLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.uikit.widget.prompt.PromptView

/** Views of layout blank_choice_practice: prompt, blanks and choices in a scroll view, and the practice button. */
class BlankChoicePracticeBinding(
    @JvmField val root: ViewGroup,
    @JvmField val scrollView: ScrollView,
    @JvmField val promptView: PromptView,
    @JvmField val blankChoiceLayout: BlankChoiceLayout,
    @JvmField val choiceLayout: ChoiceLayout,
    @JvmField val practiceButton: PracticeButton,
) {
    /** The blanks, as the slots the choices are filled into. */
    val slotAdapter: BlankChoiceLayout
        get() = blankChoiceLayout

    companion object {
        /** Inflates blank_choice_practice into parent, which becomes the root. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): BlankChoicePracticeBinding {
            inflater.inflate(R.layout.blank_choice_practice, parent)
            return BlankChoicePracticeBinding(
                parent,
                parent.findViewById(R.id.scroll_view),
                parent.findViewById(R.id.prompt_view),
                parent.findViewById(R.id.blank_choice_layout),
                parent.findViewById(R.id.choice_layout),
                parent.findViewById(R.id.practice_button),
            )
        }
    }
}
