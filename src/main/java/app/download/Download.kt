/*
 * Downloads a URL with an HTTP GET into a ".part" file beside the target path, renames it to the
 * target when the body ends, and reports every step through the callback. start runs on the IO
 * dispatcher and moves the state from Idle to Connecting. It then checks the response through
 * checkResponse and keeps or deletes the partial file based on Last-Modified. While writing chunks
 * it reports Downloading and then Progress, and it ends in Completed, Cancelled or Failed. Every
 * state change in start goes through setState.
 */
package app.download

import files.FilePaths
import ir.caldenix.data.WebService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import logging.AppLog
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors

/**
 * Downloads a file from [inputUrl] to [path] asynchronously,
 * reporting progress via [onState].
 *
 * Callbacks ([onState]) are executed on the IO dispatcher used by [start].
 *
 * @property inputUrl The remote URL to download.
 * @property path The local file path to save to.
 * @property resume Whether a partial download may be continued.
 * @property onState Progress callback (reports state changes).
 */
class Download(
    val inputUrl: String,
    val path: String,
    val resume: Boolean,
    val onState: (DownloadState) -> Unit,
) {
    /**
     * Progress, Failed and Completed are data classes, so setState compares them by value; the
     * objects compare by identity.
     */
    sealed class DownloadState {
        object Idle : DownloadState()
        object Connecting : DownloadState()
        object Downloading : DownloadState()
        data class Progress(val percent: Int) : DownloadState()
        data class Failed(val error: Exception) : DownloadState()
        data class Completed(val file: File) : DownloadState()
        object Cancelled : DownloadState()
    }
    /**
     * Starts as Idle and changes only through setState; start requires Idle, so each instance can
     * run once.
     */
    private var state: DownloadState = DownloadState.Idle

    companion object {
        private val executor = Executors.newCachedThreadPool()

        /**
         * Skips the log and the callback when newState equals the current state, so consecutive
         * chunks that give the same percent notify only once.
         */
        private fun setState(d: Download, newState: DownloadState) {
            if (d.state != newState) {
                d.state = newState
                AppLog.debug("Download", "state changed: ${d.state}")
                d.onState(newState)
            }
        }

        /**
         * Closes an unsuccessful response before throwing; start's catch turns the exception into
         * a Failed state.
         */
        fun checkResponse(download: Download, response: Response) {
            if (!response.isSuccessful) {
                response.close()
                when (response.code) {
                    503 -> throw RuntimeException("Server in maintenance")
                    429 -> throw TooManyRequestsException()
                    else -> throw RuntimeException("HTTP ${response.code}")
                }
            }
        }
    }

    suspend fun start() {
        withContext(Dispatchers.IO) {
            // Thrown before the try, so a second call reaches the caller as an exception rather
            // than as a Failed state.
            check(state == DownloadState.Idle) { "Download already started" }
            setState(this@Download, DownloadState.Connecting)

            val tmpFile = File("$path.part")
            var lastModified = 0L

            try {
                // --- Prepare output directory ---
                coroutineContext.ensureActive()
                val dir = File(FilePaths.parentPath(path))
                if (!dir.exists()) dir.mkdirs()

                // --- Create request ---
                val client = WebService.Default.client
                val req = Request.Builder()
                    .url(inputUrl)
                    .method("GET", null)
                    .build()

                // --- Execute ---
                val response = client.newCall(req).execute()
                checkResponse(this@Download, response)
                val body = response.body ?: error("Empty body")
                // OkHttp gives -1 when the length is unknown, which suppresses every Progress
                // state below.
                val totalBytes = body.contentLength()

                // --- Support for partial download resume ---
                if (resume) {
                    // The partial file is kept only when the server sends Last-Modified and the
                    // file's timestamp equals it; otherwise it is deleted and the download
                    // restarts from zero.
                    response.headers["Last-Modified"]?.let {
                        lastModified = response.headers.getDate("Last-Modified")?.time ?: 0L
                        if (tmpFile.exists() && tmpFile.lastModified() == lastModified) {
                            // The request asks for the whole body, so the bytes already on disk
                            // are read and discarded here before appending.
                            body.source().skip(tmpFile.length()) // skip already downloaded bytes
                        } else {
                            tmpFile.delete()
                        }
                    } ?: tmpFile.delete()
                } else {
                    tmpFile.delete()
                }

                setState(this@Download, DownloadState.Downloading)

                // --- Stream data to disk ---
                body.source().inputStream().use { input ->
                    RandomAccessFile(tmpFile, "rw").use { output ->
                        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                        var read: Int
                        // Counting starts at the kept length, so with 400 bytes kept and
                        // totalBytes 1000, reading 100 more gives 500*100/1000 = 50 percent.
                        var downloaded = tmpFile.length()
                        output.seek(downloaded)
                        coroutineContext.ensureActive()
                        while (input.read(buffer).also { read = it } != -1) {
                            output.write(buffer, 0, read)
                            downloaded += read
                            if (totalBytes > 0) {
                                val percent = (downloaded * 100 / totalBytes).toInt()
                                setState(this@Download, DownloadState.Progress(percent))
                            }
                            // Checked after each chunk, so a cancellation raises
                            // CancellationException at the next chunk and leaves the partial file
                            // on disk.
                            coroutineContext.ensureActive()
                        }
                    }
                }

                // --- Apply Last-Modified date if available ---
                if (lastModified > 0) tmpFile.setLastModified(lastModified)
                val outFile = File(path)
                tmpFile.renameTo(outFile)
                setState(this@Download, DownloadState.Completed(outFile))

            } catch (e: CancellationException) {
                // Stamping the partial file with the server date lets a later resumed start pass
                // the timestamp check.
                if (lastModified > 0) tmpFile.setLastModified(lastModified)
                setState(this@Download, DownloadState.Cancelled)
                // Rethrown so the calling coroutine still sees the cancellation.
                throw e
            } catch (e: Exception) {
                if (lastModified > 0) tmpFile.setLastModified(lastModified)
                // Not rethrown: start returns normally, and the error reaches callers only through
                // onState.
                setState(this@Download, DownloadState.Failed(e))
            }
        }
    }

    class TooManyRequestsException : Exception("Too many requests (429)")
}
