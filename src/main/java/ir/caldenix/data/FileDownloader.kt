package ir.caldenix.data

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference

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

    var listener: Listener? = null

    private var clearFolderFirst: Boolean = false
    private val maxAttempts = 1

    private fun downloadFile(index: Int, fileName: String): Boolean {
        val destFile = File(destFolder, fileName)
        val url = WebService.ApiClientHolder.getFileUrl(fileName)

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
                        l_state.onProgress(index + 1, progress)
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

    /** The downloads started by [downloadFiles] that are still running; [cancelAll] cancels them. */
    private val running = mutableListOf<FileDownloader>()
    private var dispatcher: CoroutineDispatcher? = null

    /**
     * A downloader that runs each [downloadFiles] call on [dispatcher]. When [scope] ends, the
     * downloads still running are canceled.
     */
    @OptIn(InternalCoroutinesApi::class)
    constructor(scope: CoroutineScope, dispatcher: CoroutineDispatcher) : this(emptyList(), File("")) {
        this.dispatcher = dispatcher
        scope.coroutineContext[Job]?.invokeOnCompletion(onCancelling = true) { cancelAll() }
    }

    /**
     * Downloads the files named in [names] into [folder] in order and returns when all are done.
     * [progress] gets the files finished, the file count and the percent done. A failed file is
     * thrown; a cancel ends the call with CancellationException.
     */
    suspend fun downloadFiles(
        folder: File,
        names: List<String>,
        clearFirst: Boolean,
        progress: (finished: Int, total: Int, percent: Int) -> Unit,
    ) {
        val task = FileDownloader(names, folder)
        task.clearFolderFirst = clearFirst
        task.listener = Listener(names, progress)
        synchronized(running) { running += task }
        try {
            withContext(dispatcher ?: kotlinx.coroutines.Dispatchers.IO) { task.run() }
        } finally {
            synchronized(running) { running -= task }
        }
        if (task.canceled) throw kotlinx.coroutines.CancellationException("Download canceled")
    }

    /** Cancels every download started by [downloadFiles] that is still running. */
    fun cancelAll() {
        synchronized(running) { running.forEach { it.canceled = true } }
    }

    /** What a run reports to: the files finished with the percent done, a cancel and the end. */
    class Listener(
        val urls: List<String>,
        private val progress: (finished: Int, total: Int, percent: Int) -> Unit,
    ) {
        fun onProgress(finished: Int, percent: Int) = progress(finished, urls.size, percent)

        fun onCanceled() {}

        fun onComplete() {}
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
                l.onProgress(index, scaled)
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
