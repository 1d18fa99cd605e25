package app.ui.listeners

import android.view.View
import app.files.AudioPlayer
import app.message.FileInfo
import ir.caldenix.data.FileDownloader2

/**
 * Posted on an audio row once its file is on disk: loads the file into the shared player. The
 * caller sets playOnLoad first, so loading starts playback. A row taken off the screen meanwhile
 * loads nothing.
 */
class DownloadAndPlayRunnable(
    private val downloader: FileDownloader2,
    private val media: FileInfo,
    private val view: View,
) : Runnable {

    override fun run() {
        if (!view.isAttachedToWindow) {
            AudioPlayer.Holder.instance.setPlayOnLoad(false)
            return
        }
        AudioPlayer.Holder.instance.setSource(downloader.uri)
    }
}
