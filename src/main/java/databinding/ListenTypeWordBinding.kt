/*
 * Gathers the five views of the listen-and-type-a-word screen as fields. inflate merges the layout
 * into the caller's parent and binds that parent, so root is the parent itself. bind resolves each
 * id through required in argument order, so the first absent view, starting with prompt, stops
 * construction with an exception.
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
import ir.caldenix.uikit.widget.button.PlayButton
import ir.caldenix.uikit.widget.prompt.PromptView

/** Views of layout listen_type_word, the listen-and-type-a-word challenge. */
class ListenTypeWordBinding(
    @JvmField val root: View,
    @JvmField val prompt: PromptView,
    @JvmField val inputLayout: BlankInputView,
    @JvmField val playButton: PlayButton,
    @JvmField val btnNext: PracticeButton,
    @JvmField val keyboardView: CustomKeyboardView,
) {
    companion object {
        /** Inflates the layout into [parent] (a merge) and binds it. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ListenTypeWordBinding {
            inflater.inflate(R.layout.listen_type_word, parent)
            // The merged children now sit directly inside parent, so parent is the view to search
            // and becomes root.
            return bind(parent)
        }

        /** Every view must be present; a missing one is reported by its id name. */
        @JvmStatic
        fun bind(root: View): ListenTypeWordBinding = ListenTypeWordBinding(
            root,
            required(root, R.id.prompt),
            required(root, R.id.inputLayout),
            required(root, R.id.playButton),
            required(root, R.id.btnNext),
            required(root, R.id.keyboardView),
        )

        /**
         * Searches below root and turns a null into an exception naming the id, for example one
         * ending in id/keyboardView.
         */
        private fun <T : View> required(root: View, id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
