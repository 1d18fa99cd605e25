/*
 * Turns off recording in a TicketListFragment's recorder view whenever the audio player starts
 * playing, and ignores every other player event.
 */
package app.profile.ui

import app.files.AudioPlayer
import app.files.PlaybackState

/** Reacts to [AudioPlayer] state changes for the ticket recorder widget. */
class RecorderStateListener(private val fragment: TicketListFragment) : AudioPlayer.ClipPlayerListener {
    override fun onClipChanged(state: PlaybackState) {}
    override fun onSpeedChanged(speed: Float) {}
    /**
     * Nothing in this listener turns recording back on when playback stops.
     */
    override fun onPlay() {
        fragment.binding.recorderView.setRecordingEnabled(false)
    }
    override fun onSeekStart(position: Long) {}
    override fun onProgressChanged(position: Long) {}
    override fun onClipSelected(state: PlaybackState) {}
    override fun onPlayingChanged(value: Boolean) {}
}
