/*
 * Holds the six views of the select-the-definition screen as fields. There is no inflate here, so
 * the caller inflates the layout and passes the resulting root to bind. Each lookup goes through
 * required in argument order, so a missing prompt is reported before a missing scroll, and no
 * binding is built while a view is absent.
 */
package databinding

import android.view.View
import android.widget.ScrollView
import androidx.viewbinding.ViewBindings
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout
import ir.caldenix.core.ui.text.AppTextView
import ir.caldenix.uikit.widget.prompt.PromptView

/** Views of layout select_definition, the select-the-definition challenge. */
class SelectDefinitionBinding(
    @JvmField val root: View,
    @JvmField val prompt: PromptView,
    @JvmField val scroll: ScrollView,
    @JvmField val text: AppTextView,
    @JvmField val question: AppTextView,
    @JvmField val choiceLayout: SelectableChoiceLayout,
    @JvmField val practiceButton: PracticeButton,
) {
    companion object {
        /** Every view must be present; a missing one is reported by its id name. */
        @JvmStatic
        fun bind(root: View): SelectDefinitionBinding = SelectDefinitionBinding(
            root,
            required(root, R.id.prompt),
            required(root, R.id.scroll),
            required(root, R.id.text),
            required(root, R.id.question),
            required(root, R.id.choiceLayout),
            required(root, R.id.practiceButton),
        )

        /**
         * findChildViewById returns null when no view under root has the id. That null becomes an
         * exception whose message ends in the id's name.
         */
        private fun <T : View> required(root: View, id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
