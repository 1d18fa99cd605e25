package app.listeners

import app.files.AudioPlayer
import app.files.PlaybackState
import app.profile.ui.TicketListFragment
import ir.caldenix.support.ui.view.AudioPlayButton

/**
 * Playback events of the ticket's recorded voice on the shared player: the recording bar's play
 * button and seek bar follow the playback.
 */
class TicketRecordingListener(private val fragment: TicketListFragment) : AudioPlayer.ClipPlayerListener {
    override fun onPlaybackStarted() {
        fragment.binding.threePointAudioButton.setState(AudioPlayButton.PlayState.PAUSE)
    }

    override fun onPositionChanged(millis: Long) {
        fragment.binding.recordingSeekBar.progress = millis.toInt()
    }

    override fun onPlaybackStopped(completed: Boolean) {
        fragment.binding.threePointAudioButton.setState(AudioPlayButton.PlayState.PLAY)
    }

    override fun onDurationChanged(millis: Long) {
        fragment.binding.recordingSeekBar.max = millis.toInt()
    }

    override fun onStatePrepared(playbackState: PlaybackState?) {
    }

    override fun onStateChanged(playbackState: PlaybackState?) {
    }

    override fun onSpeedChanged(speed: Float) {
    }
}
