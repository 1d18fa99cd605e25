package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextSwitcher
import com.google.android.material.button.MaterialButton
import ir.caldenix.R
import ir.caldenix.glossary.ui.view.FlashcardView

/**
 * Views of layout fragment_flashcard: the sample card (d, also flipCard), the title above it (e)
 * and the two display-mode toggles, meaning first (b) and word first (c); a is the root.
 */
class FragmentFlashcardBinding(
    @JvmField val a: View,
    @JvmField val b: MaterialButton,
    @JvmField val c: MaterialButton,
    @JvmField val d: FlashcardView,
    @JvmField val e: TextSwitcher,
) {
    @JvmField val flipCard: FlashcardView = d

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentFlashcardBinding {
            val root = inflater.inflate(R.layout.fragment_flashcard, parent, false)
            if (attachToParent) parent?.addView(root)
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
