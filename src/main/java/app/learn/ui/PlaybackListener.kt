package app.learn.ui

import app.files.AudioPlayer
import app.files.PlaybackState

/**
 * Follows the shared player for a vocabulary card: once playback stops, the card is playing
 * nothing, so a later tap on the word or the example starts it again.
 */
internal class PlaybackListener(private val card: VocabCardView) : AudioPlayer.ClipPlayerListener {

    override fun onPlaybackStopped(completed: Boolean) {
        card.playing = VocabCardView.PlaybackTarget.NONE
    }

    override fun onPlaybackStarted() {}

    override fun onPositionChanged(millis: Long) {}

    override fun onDurationChanged(millis: Long) {}

    override fun onStatePrepared(playbackState: PlaybackState?) {}

    override fun onStateChanged(playbackState: PlaybackState?) {}

    override fun onSpeedChanged(speed: Float) {}
}
