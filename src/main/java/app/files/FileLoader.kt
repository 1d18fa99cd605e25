/*
 * Plays a file by id, preferring a finished local copy from the downloader in cacheDir over the
 * web URL. When an http or https URL is needed but there is no internet, it calls onNoInternet
 * instead of playing.
 */
package app.files

import app.network.isInternetAvailable
import app.restore.LoadResult
import android.content.Context
import android.net.Uri
import ir.caldenix.data.FileDownloader2
import ir.caldenix.data.WebService
import java.io.File

fun AudioPlayer.load(
        context: Context,
        fileId: String,
        cacheDir: File? = null,
        checkNetwork: Boolean = true,
        onNoInternet: (LoadResult) -> Unit
) {
    if (cacheDir != null) {
        val fileDownloader = FileDownloader2.getInstance(fileId)
        fileDownloader.directory = cacheDir
        if (fileDownloader.status == FileDownloader2.DownloadStatus.AVAILABLE) {
            play(fileDownloader.uri, null)
            stop()
            return
        }
        // An unavailable copy starts downloading while this call still plays from the web URL.
        if (fileDownloader.status == FileDownloader2.DownloadStatus.UNAVAILABLE) {
            fileDownloader.start()
        }
    }
    val urlStr = WebService.getFileUrl(fileId)
    val uri = Uri.parse(urlStr)
    if (checkNetwork) if (uri.scheme.equals("https", true) ||
                    uri.scheme.equals("http", true)
    ) if (!context.isInternetAvailable()) {
        onNoInternet(LoadResult(null, 2001))
        return
    }
    play(uri, null)
    stop()
}
