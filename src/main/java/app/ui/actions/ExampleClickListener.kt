package app.ui.actions

import android.view.View
import app.dictionary.DictionaryEntry

/** An example sentence of a word page: plays the example's audio, if it has one. */
class ExampleClickListener(
    val itemView: QuestionItemView,
    val example: DictionaryEntry.Example,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        playPronunciation(example)
    }
}
