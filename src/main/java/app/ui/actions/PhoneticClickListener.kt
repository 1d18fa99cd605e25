package app.ui.actions

import android.net.Uri
import android.view.View
import app.dictionary.DictionaryEntry
import ir.caldenix.data.WebService

/** A phonetic button of a word page: plays that pronunciation's audio, if it has one. */
class PhoneticClickListener(
    val kind: Int,
    val itemView: QuestionItemView,
    val phonetic: DictionaryEntry.Phonetic,
) : View.OnClickListener {
    override fun onClick(v: View) {
        playPronunciation(phonetic)
    }
}

/** Plays the pronunciation's audio file on the player the word pages share. */
internal fun playPronunciation(pronunciation: DictionaryEntry.Pronunciation) {
    val audio = pronunciation.audio ?: return
    val player = QuestionItemView.audioPlayer
    player.stop()
    player.play(Uri.parse(WebService.getFileUrl(audio)), null)
}
