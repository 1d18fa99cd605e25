/*
 * Binds the listen-and-complete challenge's views from an already inflated root. bind() resolves
 * all seven children through required(), in the constructor's parameter order, and the first id
 * absent from the tree aborts with a NullPointerException. The constructor is public as well, so
 * other code can build the binding from views it found itself.
 */
package app.databinding

import android.view.View
import android.widget.ScrollView
import androidx.viewbinding.ViewBindings
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.BlankChoiceLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout
import ir.caldenix.core.ui.waveform.WaveFormView
import ir.caldenix.uikit.widget.button.PlayButton
import ir.caldenix.uikit.widget.prompt.PromptView

/** Views of layout listen_select_complete, the listen-and-complete challenge. */
class ListenSelectCompleteBinding(
    @JvmField val root: View,
    @JvmField val promptView: PromptView,
    @JvmField val scrollView: ScrollView,
    @JvmField val blankTextLayout: BlankChoiceLayout,
    @JvmField val choiceLayout: SelectableChoiceLayout,
    @JvmField val practiceButton: PracticeButton,
    @JvmField val playButton: PlayButton,
    @JvmField val waveFormView: WaveFormView,
) {
    companion object {
        /** Every view must be present; a missing one is reported by its id name. */
        @JvmStatic
        fun bind(root: View): ListenSelectCompleteBinding = ListenSelectCompleteBinding(
            root,
            required(root, R.id.promptView),
            required(root, R.id.scrollView),
            required(root, R.id.blankTextLayout),
            required(root, R.id.choiceLayout),
            required(root, R.id.practiceButton),
            required(root, R.id.playButton),
            required(root, R.id.waveFormView),
        )

        /**
         * ViewBindings.findChildViewById searches only root's descendants, not root itself, and
         * finds nothing if root is not a ViewGroup. T comes from the constructor parameter, so a
         * child of another class fails with ClassCastException.
         */
        private fun <T : View> required(root: View, id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
