/*
 * Reflects audio clip playback in a QuestionView: starting shows the playing icon and a reset
 * progress bar, progress callbacks copy the player's progress, and ending restores the icon. Start
 * and end also retarget the hardware volume keys, and the other callbacks do nothing.
 */
package placementtest.ui

import android.app.Activity
import android.media.AudioManager
import androidx.core.view.isVisible
import app.files.AudioPlayer
import app.files.PlaybackState
import ir.caldenix.placementtest.ui.view.QuestionView

// Bridges audio playback events to the QuestionView UI (play button state and progress indicator)
class QuestionPlaybackListener(
    private val questionView: QuestionView,
) : AudioPlayer.ClipPlayerListener {
    /**
     * Volume keys control music volume while the player is playing and return to the default
     * stream otherwise; this only applies when the view's context is an Activity.
     */
    private fun syncVolumeStream() {
        with(questionView.context) {
            if (this is Activity) {
                volumeControlStream =
                    if (questionView.player.isPlaying()) {
                        AudioManager.STREAM_MUSIC
                    } else {
                        AudioManager.USE_DEFAULT_STREAM_TYPE
                    }
            }
        }
    }

    override fun onVolumeChanged(volume: Float) {}

    override fun onStateChanged(state: PlaybackState) {}

    override fun onStarted() {
        questionView.playerIcon.isPlaying = true
        questionView.playerProgress.isVisible = true
        questionView.playerProgress.isIndeterminate = false
        // Reset so a replay does not briefly show the previous clip's position.
        questionView.playerProgress.progress = 0
        syncVolumeStream()
    }

    override fun onSeek(position: Long) {}

    override fun onProgress(position: Long) {
        questionView.playerProgress.isIndeterminate = false
        questionView.playerProgress.progress = questionView.player.getProgress()
    }

    override fun onClipSelected(timeClip: PlaybackState) {}

    override fun onEnded(completed: Boolean) {
        questionView.playerIcon.isPlaying = false
        syncVolumeStream()
    }
}
