package ir.caldenix.data

import app.learning.practice.ExerciseLoader
import java.io.File
import java.lang.ref.WeakReference
import util.result.Resource2

/**
 * Runnable meant for a worker thread. Downloads each entry of urls in order into destFolder and
 * stops at the first file that fails or is canceled.
 */
class FileDownloader(
    val urls: List<String>,
    val destFolder: File,
) : Runnable {

    private var currentDownload: DownloadTask? = null

    /**
     * Set from another thread and read by the worker between files and between attempts, so the
     * write has to be visible across threads.
     */
    @Volatile
    var canceled = false

    var listener: ExerciseLoader.Listener? = null

    private val clearFolderFirst: Boolean = false
    private val maxAttempts = 1

    private fun downloadFile(index: Int, fileName: String): Boolean {
        val destFile = File(destFolder, fileName)
        val url = CorrectTokensExercise.getFileUrl(fileName)

        var attempt = 0
        // With maxAttempts = 1 each file gets exactly one try. A cancel stops the loop before any
        // further try starts.
        while (attempt < maxAttempts && !canceled) {
            attempt++
            val task = DownloadTask(url, destFile.absolutePath)
            currentDownload = task
            task.enable()

            val progressListener = DownloadProgressListener(index, this)
            task.listenerRef = WeakReference(progressListener)
            task.run()

            when (task.state) {
                DownloadTask.DownloadState.COMPLETE -> {
                    val l_state = listener
                    if (l_state != null) {
                        // Percent of files finished. For example, index 1 of 4 gives 2 * 100 / 4 =
                        // 50.
                        val progress = ((index + 1) * 100f / l_state.urls.size).toInt()
                        l_state.holder.state.value = Resource2.Loading(l_state.unit, progress)
                    }
                    return true
                }

                DownloadTask.DownloadState.FAILED -> {
                    if (attempt >= maxAttempts) {
                        // With a listener set, the task error is thrown and run() rethrows it.
                        // Without a listener the failure is only reported as false.
                        listener?.let { l ->
                            val err = task.error ?: RuntimeException("Unknown download error")
                            throw err
                        }
                        return false
                    }
                    // else: retry loop continues
                }

                DownloadTask.DownloadState.CANCELED -> {
                    return false
                }

                else -> { /* ignore */
                }
            }
        }

        return false
    }

    override fun run() {
        try {
            listener?.let { urls.size }

            // 1) Clear target folder (optional & controlled)
            if (clearFolderFirst && destFolder.exists()) {
                destFolder.deleteRecursively()
            }

            // 2) Prepare folder for downloads
            if (!destFolder.exists() && !destFolder.mkdirs()) {
                throw IllegalStateException("Failed to create folder: ${destFolder.absolutePath}")
            }

            // 3) Download sequentially
            for ((i, url) in urls.withIndex()) {
                // Checked before every file, so a cancel between files reports onCanceled and
                // leaves the remaining files alone.
                if (canceled) {
                    listener?.onCanceled()
                    return
                }
                val ok = downloadFile(i, url)

                if (!ok) {
                    if (canceled) {
                        listener?.onCanceled()
                        return
                    }
                    // Stop silently after a failed download
                    return
                }
            }

            // 4) Completed all
            if (!canceled) {
                listener?.onComplete()
            }
        } catch (e: Exception) {
            // Errors leave run() only when a listener is set. Otherwise run() returns quietly.
            if (listener != null) throw e
            // else swallow (caller provided no listener)
        } finally {
            // clean reference to current task
            currentDownload = null
        }
    }

    class DownloadProgressListener(
        private val index: Int,
        private val downloader: FileDownloader
    ) : DownloadTask.DownloadListener {
        override fun onStarted(url: String) {

        }

        override fun onProgress(progress: Int, url: String) {

            // Maps this file's progress onto the whole batch. For example, index 2, progress 50
            // and 4 urls give 250 / 4 = 62, clamped to 0..100.
            val overall = index * 100f + progress
            val scaled = (overall / downloader.urls.size).toInt().coerceIn(0, 100)
            downloader.listener?.let { l ->
                l.holder.state.value = Resource2.Loading(l.unit, scaled)
            }
        }

        override fun onComplete(url: String) {

        }

        override fun onFailed(url: String, e: Exception) {

        }

        override fun onCanceled(url: String) {

        }
    }
}
