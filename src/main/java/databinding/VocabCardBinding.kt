/*
 * Keeps the ten views of one word card as fields. Only inflate builds an instance: it inflates
 * vocab_card, attaches the card when asked, and finds the nine children by id in the new root.
 * example is held as a plain View and button as a plain View, so callers see only View methods on
 * those two.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ir.caldenix.R
import ir.caldenix.uikit.widget.text.AudioTextView

/** Views of layout vocab_card: one page of the word cards (picture, word, phonetic, definition, translation, example). */
class VocabCardBinding(
    @JvmField val root: View,
    @JvmField val button: View,
    @JvmField val image: ImageView,
    @JvmField val word: TextView,
    @JvmField val phonetic: TextView,
    @JvmField val definition: TextView,
    @JvmField val translationBrief: TextView,
    @JvmField val example: View,
    @JvmField val audio: AudioTextView,
    @JvmField val translation: TextView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): VocabCardBinding {
            // The layout is inflated with parent but not attached, so the layout_ attributes on
            // the card's root are resolved for that parent.
            val view = inflater.inflate(R.layout.vocab_card, parent, false)
            // A null parent attaches nothing even when attachToParent is true.
            if (attachToParent) parent?.addView(view)
            return VocabCardBinding(
                view,
                view.findViewById(R.id.button),
                view.findViewById(R.id.image),
                view.findViewById(R.id.word),
                view.findViewById(R.id.phonetic),
                view.findViewById(R.id.definition),
                view.findViewById(R.id.translationBrief),
                view.findViewById(R.id.example),
                view.findViewById(R.id.audio),
                view.findViewById(R.id.translation),
            )
        }
    }
}
