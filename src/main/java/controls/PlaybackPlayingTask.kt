package controls

import app.playback.ChapterFragment

/** Shows the audio bar of the reader as playing. */
class PlaybackPlayingTask(private val fragment: ChapterFragment) : Runnable {
    override fun run() {
        if (fragment.isCurrentPage()) fragment.activity!!.audioControls.playing = true
    }
}
