package app.playback

import androidx.media3.common.Player

/**
 * Plays the chapter's audio from the sentence named by [ref] ("play-audio://<id>"): seeks to the
 * sentence's clip, or keeps the position for when the audio is loaded, and starts playback.
 */
class PlayAudioTask(private val fragment: ChapterFragment, private val ref: String?) : Runnable {
    override fun run() {
        if (fragment.isCurrentPage() && fragment.loadAudioItem()) {
            val clipRef = ref!!
            val clipId = clipRef.substring(clipRef.lastIndexOf("//") + 2)
            if (clipId.isNotEmpty()) {
                val clip = fragment.overlayIndex!!.getClipById(clipId)
                if (clip != null) {
                    fragment.animateHighlight = true
                    val controller = fragment.mediaController!!
                    val item = controller.currentMediaItem
                    if (controller.playbackState != Player.STATE_READY || item == null || item.mediaId != fragment.mediaOverlayRef) {
                        fragment.pendingSeek = clip.start
                    } else {
                        controller.seekTo(clip.start)
                    }
                    controller.play()
                }
            }
        }
    }
}
