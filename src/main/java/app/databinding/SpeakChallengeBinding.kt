package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBindings
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.unit.ui.view.SpeechRecognizerView
import ir.caldenix.uikit.widget.prompt.PromptView
import ir.caldenix.uikit.widget.text.AudioTextView

/**
 * Views of layout speak_challenge, the speak challenge: the prompt, the sentence to say, the
 * practice button and the recognizer.
 */
class SpeakChallengeBinding(
    @JvmField val root: View,
    @JvmField val container: PromptView,
    @JvmField val view: AudioTextView,
    @JvmField val button: PracticeButton,
    @JvmField val frame: SpeechRecognizerView,
) {
    companion object {
        /** Inflates speak_challenge into [parent], which becomes the root. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): SpeakChallengeBinding {
            inflater.inflate(R.layout.speak_challenge, parent)
            return bind(parent)
        }

        /** Every view must be present; a missing one is reported by its id name. */
        @JvmStatic
        fun bind(root: View): SpeakChallengeBinding = SpeakChallengeBinding(
            root,
            required(root, R.id.promptView),
            required(root, R.id.sentenceView),
            required(root, R.id.practiceButton),
            required(root, R.id.speechView),
        )

        private fun <T : View> required(root: View, id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
    }
}
