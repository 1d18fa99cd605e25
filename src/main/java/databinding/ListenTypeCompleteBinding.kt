/*
 * Collects the six views of the listen-and-type-the-blank screen so its code can reach them as
 * fields. inflate merges the layout's children straight into the given parent and then binds that
 * same parent, so root is the caller's view group rather than a new view. bind checks every id
 * through required, which stops at the first missing view instead of letting a null through.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import com.app.jayesh.customkeyboard.CustomKeyboardView
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.BlankInputLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.core.ui.waveform.WaveFormView
import ir.caldenix.uikit.widget.button.PlayButton
import ir.caldenix.uikit.widget.prompt.PromptView

/** Views of layout listen_type_complete, the listen-and-type-the-blank challenge. */
class ListenTypeCompleteBinding(
    @JvmField val root: View,
    @JvmField val prompt: PromptView,
    @JvmField val progress: WaveFormView,
    @JvmField val playButton: PlayButton,
    @JvmField val inputLayout: BlankInputLayout,
    @JvmField val btnNext: PracticeButton,
    @JvmField val keyboardView: CustomKeyboardView,
) {
    companion object {
        /** Inflates the layout into [parent] (a merge) and binds it. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): ListenTypeCompleteBinding {
            // A merge layout needs a parent to attach to. This two-argument form attaches because
            // parent is non-null, so the children are added to parent.
            inflater.inflate(R.layout.listen_type_complete, parent)
            return bind(parent)
        }

        /** Every view must be present; a missing one is reported by its id name. */
        @JvmStatic
        fun bind(root: View): ListenTypeCompleteBinding = ListenTypeCompleteBinding(
            root,
            required(root, R.id.prompt),
            required(root, R.id.progress),
            required(root, R.id.playButton),
            required(root, R.id.inputLayout),
            required(root, R.id.btnNext),
            required(root, R.id.keyboardView),
        )

        /**
         * Example: if the progress view is absent, bind throws with a message ending in
         * id/progress.
         */
        private fun <T : View> required(root: View, id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
