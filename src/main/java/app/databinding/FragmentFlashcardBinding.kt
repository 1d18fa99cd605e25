/*
 * Inflates fragment_flashcard and looks up four views by ID, throwing a NullPointerException that
 * names the first one missing. The caller chooses whether the root is added to the parent.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextSwitcher
import com.google.android.material.button.MaterialButton
import ir.caldenix.R
import ir.caldenix.glossary.ui.view.FlashcardView

/**
 * Views of layout fragment_flashcard: the sample card, the title above it and the two display-mode
 * toggles, meaning first and word first.
 */
class FragmentFlashcardBinding(
    @JvmField val root: View,
    @JvmField val meaningFirstButton: MaterialButton,
    @JvmField val wordFirstButton: MaterialButton,
    @JvmField val flipCard: FlashcardView,
    @JvmField val titleSwitcher: TextSwitcher,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFlashcardBinding {
            // Inflates without attaching, so the parent supplies only layout params; attaching is
            // done separately on the next line.
            val root = inflater.inflate(R.layout.fragment_flashcard, parent, false)
            // With a null parent, attachToParent is ignored and the root stays detached.
            if (attachToParent) parent?.addView(root)
            // A null lookup throws with the resource name, for example the message for a missing
            // title_switcher ends in its full resource name.
            fun <T : View> find(id: Int): T = root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return FragmentFlashcardBinding(
                root,
                find(R.id.meaning_first_button),
                find(R.id.word_first_button),
                find(R.id.flip_card),
                find(R.id.title_switcher),
            )
        }
    }
}
