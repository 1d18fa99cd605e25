package player

import android.media.MediaPlayer

/**
 * The player of one screen: it pauses while the screen is hidden, resumes when asked on showing
 * again, and keeps the list of audio events of the screen for the log.
 */
class AudioPlayer(val id: Int) {
    val audioEvents = ArrayList<String>()
    private var player: MediaPlayer? = null
    private var pausedByHide = false

    fun onHidden() {
        val current = player ?: return
        if (current.isPlaying) {
            current.pause()
            pausedByHide = true
        }
    }

    fun onShown(resume: Boolean) {
        if (pausedByHide && resume) player?.start()
        pausedByHide = false
    }

    fun release() {
        player?.release()
        player = null
    }
}
