package app.profile.ui

import app.files.AudioPlayer
import app.files.PlaybackState
import ir.caldenix.support.ui.view.AudioPlayButton

/**
 * Playback events of a ticket's audio attachment. The shared player then no longer plays the
 * recorded file, so the recording bar's play button goes back to PLAY.
 */
class ClipPlayerListener(private val fragment: TicketListFragment) : AudioPlayer.ClipPlayerListener {
    override fun onPlaybackStarted() {
        fragment.binding.threePointAudioButton.setState(AudioPlayButton.PlayState.PLAY)
    }

    override fun onPositionChanged(millis: Long) {
    }

    override fun onPlaybackStopped(completed: Boolean) {
    }

    override fun onDurationChanged(millis: Long) {
    }

    override fun onStatePrepared(playbackState: PlaybackState?) {
    }

    override fun onStateChanged(playbackState: PlaybackState?) {
    }

    override fun onSpeedChanged(speed: Float) {
    }
}
