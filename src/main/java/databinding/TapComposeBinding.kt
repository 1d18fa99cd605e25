package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.ChoiceLayout
import ir.caldenix.content.learning.ui.view.ComposeChoiceLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.uikit.widget.prompt.PromptView

/**
 * Views of layout tap_compose, the tap-compose challenge: the prompt, the source text, the word
 * choices, the composed answer (loadingView) and the check button.
 */
class TapComposeBinding(
    @JvmField val root: View,
    @JvmField val practiceBtn: PracticeButton,
    @JvmField val choiceLayout: ChoiceLayout,
    @JvmField val loadingView: ComposeChoiceLayout,
    @JvmField val promptView: PromptView,
    @JvmField val toolbarText: AppTextView,
) {
    companion object {
        /** Inflates the layout into [parent] (a merge) and binds it. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): TapComposeBinding {
            inflater.inflate(R.layout.tap_compose, parent)
            return bind(parent)
        }

        /** Every view must be present; a missing one is reported by its id name. */
        @JvmStatic
        fun bind(root: View): TapComposeBinding = TapComposeBinding(
            root,
            required(root, R.id.practiceButton),
            required(root, R.id.choiceLayout),
            required(root, R.id.composeLayout),
            required(root, R.id.prompt),
            required(root, R.id.text),
        )

        private fun <T : View> required(root: View, id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
