package controls

import app.playback.ChapterFragment

/** Shows the audio bar of the reader as paused. */
class PlaybackPausedTask(private val fragment: ChapterFragment) : Runnable {
    override fun run() {
        if (fragment.isCurrentPage()) fragment.activity!!.audioControls.playing = false
    }
}
