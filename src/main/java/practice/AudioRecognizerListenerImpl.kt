package practice

import app.files.AudioPlayer
import app.files.PlaybackState
import ir.caldenix.content.learning.ui.challenge.SpeakChallengeView
import views.ViewUtils

/**
 * Follows the player for a speak challenge: while the sentence's audio plays, its icon shows
 * playing and the recognizer can't be used, so the learner can't record over the audio.
 */
internal class AudioRecognizerListenerImpl(private val view: SpeakChallengeView) : AudioPlayer.ClipPlayerListener {

    override fun onPlaybackStarted() {
        view.binding.view.setPlaying(true)
        ViewUtils.setEnabledRecursively(view.binding.frame, false)
    }

    override fun onPlaybackStopped(completed: Boolean) {
        view.binding.view.setPlaying(false)
        ViewUtils.setEnabledRecursively(view.binding.frame, true)
    }

    override fun onPositionChanged(millis: Long) {}

    override fun onDurationChanged(millis: Long) {}

    override fun onStatePrepared(playbackState: PlaybackState?) {}

    override fun onStateChanged(playbackState: PlaybackState?) {}

    override fun onSpeedChanged(speed: Float) {}
}
