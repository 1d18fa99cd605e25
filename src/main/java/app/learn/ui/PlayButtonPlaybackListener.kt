package app.learn.ui

import app.files.AudioPlayer
import app.files.PlaybackState
import ir.caldenix.uikit.widget.button.PlayButton

/**
 * Follows the shared player for a listening challenge: its play button shows pause while the audio
 * plays and play again once playback stops.
 */
open class PlayButtonPlaybackListener(private val button: PlayButton) : AudioPlayer.ClipPlayerListener {

    override fun onPlaybackStarted() {
        button.playing = true
    }

    override fun onPlaybackStopped(completed: Boolean) {
        button.playing = false
    }

    override fun onPositionChanged(millis: Long) {}

    override fun onDurationChanged(millis: Long) {}

    override fun onStatePrepared(playbackState: PlaybackState?) {}

    override fun onStateChanged(playbackState: PlaybackState?) {}

    override fun onSpeedChanged(speed: Float) {}
}
