package playback

import app.playback.ChapterFragment

/** At the end of a chapter's audio: clears the sentence marks and shows the audio bar as stopped. */
class PlaybackEndedTask(private val listener: ChapterFragment.PlayerListener) : Runnable {
    override fun run() {
        val fragment = listener.fragment
        fragment.releaseAudio(false)
        if (fragment.isCurrentPage()) fragment.activity!!.audioControls.playing = false
    }
}
