/*
 * Holds the sixteen views of the word-in-context sheet as fields. inflate is the only way in,
 * since the constructor is private: it inflates word_in_context, attaches it when asked, and
 * resolves each of the fifteen children by id through the local find, which refuses a missing
 * view. Lookups run in argument order, so the toolbar is checked first and the action button last.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import ir.caldenix.R
import ir.caldenix.core.ui.button.LoadingButton
import ir.caldenix.ui.loading.LoadingView

/**
 * Views of the word-in-context sheet (layout word_in_context): the sentence with its translate,
 * speak and close buttons, the looked-up word with its tags, pronunciations, example and synonyms,
 * the translation, the loading view and the learning action button.
 */
class WordInContextBinding private constructor(
    @JvmField val root: View,
    @JvmField val toolbar: MaterialToolbar,
    @JvmField val sentenceText: TextView,
    @JvmField val loadButton: LoadingButton,
    @JvmField val translationText: TextView,
    @JvmField val altTranslationText: TextView,
    @JvmField val primaryButton: MaterialButton,
    @JvmField val secondaryButton: MaterialButton,
    @JvmField val contentLayout: View,
    @JvmField val wordText: TextView,
    @JvmField val tagsText: TextView,
    @JvmField val phoneticsLayout: ViewGroup,
    @JvmField val exampleText: TextView,
    @JvmField val synonymsText: TextView,
    @JvmField val loadingView: LoadingView,
    @JvmField val actionButton: ExtendedFloatingActionButton,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WordInContextBinding {
            // parent is given without attaching, so the root's layout_ attributes fit it. A null
            // parent leaves the sheet unattached.
            val view = inflater.inflate(R.layout.word_in_context, parent, false)
            if (attachToParent) parent?.addView(view)
            // findViewById searches the tree from view, including view itself. A null becomes an
            // exception whose message ends in the missing id's name, for example id/word_text.
            fun <T : View> find(id: Int): T = view.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            // The return type of find follows each constructor parameter, so toolbar is read as a
            // MaterialToolbar and loadingView as a LoadingView.
            return WordInContextBinding(
                view,
                find(R.id.toolbar),
                find(R.id.sentence_text),
                find(R.id.load_button),
                find(R.id.translation_text),
                find(R.id.alt_translation_text),
                find(R.id.primary_button),
                find(R.id.secondary_button),
                find(R.id.content_layout),
                find(R.id.word_text),
                find(R.id.tags_text),
                find(R.id.phonetics_layout),
                find(R.id.example_text),
                find(R.id.synonyms_text),
                find(R.id.loading_view),
                find(R.id.word_action_button), // not action_button: the loading view holds one
            )
        }
    }
}
