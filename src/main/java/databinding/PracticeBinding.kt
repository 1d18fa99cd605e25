/*
 * Holds the practice screen's views as fields. Only inflate creates an instance: it inflates
 * fragment_practice, attaches it if asked, and looks up the six children by their snake_case ids
 * directly in the new root. The StyledText type argument of sentenceLayout is fixed here, so
 * callers get a SentenceLayout<StyledText> field.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.ChoiceLayout
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.unit.ui.view.SentenceLayout
import text.model.StyledText

/** Views of layout fragment_practice: title, sentences with blanks, the choice card and the buttons. */
class PracticeBinding(
    @JvmField val root: View,
    @JvmField val titleView: TextView,
    @JvmField val sentenceLayout: SentenceLayout<StyledText>,
    @JvmField val cardView: View,
    @JvmField val choiceLayout: ChoiceLayout,
    @JvmField val btnNext: PracticeButton,
    @JvmField val continueButton: View,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PracticeBinding {
            // The layout is inflated against parent but not attached, so the root's layout_
            // attributes are resolved for that parent.
            val root = inflater.inflate(R.layout.fragment_practice, parent, false)
            if (attachToParent) parent?.addView(root)
            return PracticeBinding(
                root,
                root.findViewById(R.id.title_view),
                root.findViewById(R.id.sentence_layout),
                root.findViewById(R.id.card_view),
                root.findViewById(R.id.choice_layout),
                root.findViewById(R.id.btn_next),
                root.findViewById(R.id.continue_button),
            )
        }
    }
}
