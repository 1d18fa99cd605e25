/*
 * Looks up the challenge_view2 views once by id under a given root, so callers reach them through
 * fields instead of repeated searches.
 */
package app.binding

import android.view.View
import android.widget.ScrollView
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.uikit.widget.prompt.PromptView

/** Views of layout challenge_view2: prompt, text and choices in a scroll view, and the practice button. */
class ChallengeView2Binding(
    @JvmField val root: View,
    @JvmField val scrollView: ScrollView,
    @JvmField val promptView: PromptView,
    @JvmField val textView: AppTextView,
    @JvmField val choiceLayout: SelectableChoiceLayout,
    @JvmField val practiceButton: PracticeButton,
) {
    /**
     * The views are found under the view passed in, which is kept as root, so bind needs the
     * inflated challenge_view2 layout itself.
     */
    companion object {
        /**
         * Java callers can call bind on the class directly, without going through Companion.
         */
        @JvmStatic
        fun bind(view: View): ChallengeView2Binding = ChallengeView2Binding(
            view,
            view.findViewById(R.id.scroll_view),
            view.findViewById(R.id.prompt_view),
            view.findViewById(R.id.text_view),
            view.findViewById(R.id.choice_layout),
            view.findViewById(R.id.practice_button),
        )
    }
}
