/*
 * Collects the speaking screen's views from an inflated root. bind() looks up the six children by
 * id, in constructor order, and makes no check of its own for absent ones.
 */
package app.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import ir.caldenix.R
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.unit.ui.view.ConversationView
import ir.caldenix.content.unit.ui.view.SpeechRecognizerView

/** Views of the speaking screen (layout speaking), looked up by SpeakingFragment. */
class SpeakingBinding(
    @JvmField val root: View,
    @JvmField val promptText: TextView,
    @JvmField val checkBySelection: View,
    @JvmField val conversationView: ConversationView,
    @JvmField val layout: LinearLayout,
    @JvmField val speechView: SpeechRecognizerView,
    @JvmField val practiceButton: PracticeButton,
) {
    companion object {
        /**
         * checkBySelection is typed as a plain View, so any view class under that id fits. The
         * other lookups need their declared classes or fail with ClassCastException, and a missing
         * id fails the non-null constructor parameter.
         */
        @JvmStatic
        fun bind(view: View): SpeakingBinding = SpeakingBinding(
            view,
            view.findViewById(R.id.promptText),
            view.findViewById(R.id.checkBySelection),
            view.findViewById(R.id.conversationView),
            view.findViewById(R.id.layout),
            view.findViewById(R.id.speechView),
            view.findViewById(R.id.practiceButton),
        )
    }
}
