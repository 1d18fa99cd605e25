/*
 * Collects the five views of the type-a-word challenge as fields. inflate merges the layout into
 * the caller's parent and binds that parent, so root is the caller's group, not a new view. bind
 * fetches each id through required from left to right, so the first absent view, starting with
 * prompt, ends construction with an exception naming it.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import com.app.jayesh.customkeyboard.CustomKeyboardView
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.BlankInputView
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.uikit.widget.prompt.PromptView

/** Views of layout view_challenge_type_word, the type-a-word challenge. */
class ViewChallengeTypeWordBinding(
    @JvmField val root: View,
    @JvmField val prompt: PromptView,
    @JvmField val textContent: AppTextView,
    @JvmField val blankInput: BlankInputView,
    @JvmField val btnNext: PracticeButton,
    @JvmField val keyboard: CustomKeyboardView,
) {
    companion object {
        /** Inflates the layout into [parent] (a merge) and binds it. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ViewChallengeTypeWordBinding {
            // The two-argument inflate attaches to the non-null parent, which a merge layout
            // needs.
            inflater.inflate(R.layout.view_challenge_type_word, parent)
            return bind(parent)
        }

        /** Every view must be present; a missing one is reported by its id name. */
        @JvmStatic
        fun bind(root: View): ViewChallengeTypeWordBinding = ViewChallengeTypeWordBinding(
            root,
            required(root, R.id.prompt),
            required(root, R.id.textContent),
            required(root, R.id.blankInput),
            required(root, R.id.btnNext),
            required(root, R.id.keyboard),
        )

        /**
         * Example: a layout without the keyboard makes bind throw with a message ending in
         * id/keyboard.
         */
        private fun <T : View> required(root: View, id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
