package app.ui.actions

import app.files.AudioPlayer

/** Supplies the player that QuestionItemView's pages share: the app's one AudioPlayer. */
class AudioPlayerInitializer : () -> AudioPlayer {
    override fun invoke(): AudioPlayer = AudioPlayer.getInstance()
}
