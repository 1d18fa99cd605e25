/*
 * Reacts to download status changes for one of two owners, chosen by kind. For an audio view, the
 * play button mirrors the download; for a course fragment, the fragment refreshes its downloads.
 */
package app.ui.listeners

import app.files.AudioPlayer
import ir.caldenix.content.course.ui.CourseFragment
import ir.caldenix.data.FileDownloader2
import ir.caldenix.support.ui.view.AudioPlayButton
import ir.caldenix.support.ui.view.AudioView

class DownloadStateListener(
    @JvmField val owner: Any,
    @JvmField val kind: Int,
) : FileDownloader2.DownloadObserver {

    override fun onStatusChanged(file: FileDownloader2, state: FileDownloader2.DownloadStatus) {
        when (kind) {
            0 -> {
                val view = owner as AudioView
                // Branches on the status ordinal, so reordering DownloadStatus changes the
                // mapping; an ordinal above 2 throws NoWhenBranchMatchedException.
                when (state.ordinal) {
                    0 -> view.playButton.setState(AudioPlayButton.PlayState.DOWNLOAD)
                    1 -> {
                        val task = file.task
                        // A null task leaves the button unchanged. Zero progress shows pending,
                        // and anything above zero shows downloading with that progress.
                        if (task != null) {
                            if (task.progress > 0) {
                                view.playButton.setState(AudioPlayButton.PlayState.DOWNLOADING)
                                view.playButton.setProgress(task.progress)
                            } else {
                                view.playButton.setState(AudioPlayButton.PlayState.PENDING)
                            }
                        }
                    }
                    2 -> {
                        view.playButton.setState(AudioPlayButton.PlayState.PLAY)
                        val player = AudioPlayer.Holder.instance
                        // Re-attach the view when its file is the one currently playing
                        if (player.isPlaying() && file.uri == player.currentSource) {
                            player.attach(view.playbackListener)
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
            else -> {
                // Refreshes on any status other than DOWNLOADING, including statuses beyond the
                // three that the audio branch handles.
                if (state != FileDownloader2.DownloadStatus.DOWNLOADING) {
                    (owner as CourseFragment).refreshDownloads()
                }
            }
        }
    }

    override fun onFailure(e: Exception) {
    }
}
