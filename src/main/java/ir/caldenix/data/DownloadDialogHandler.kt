/*
 * Shows an AlertDialog for one FileDownloader2 download, updates it from the observer callbacks
 * and then unzips the finished archive into destFile. Status events for other file names are
 * ignored. UNAVAILABLE opens the dialog and starts the download, DOWNLOADING updates the bar, and
 * AVAILABLE switches to decompressing and runs UnzipTask. Results go to the AudioDownloadCallback,
 * and each close through dismissDialog first deletes the downloaded task file.
 */
package ir.caldenix.data

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.dialog2.updateProgress
import errors.ErrorIntentFactory
import app.image.loader.UnzipTask
import app.listeners.AudioDownloadCallback
import app.task2.ResultCallback
import app.web.listeners.WebDialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ir.caldenix.R
import ir.caldenix.data.FileDownloader2.DownloadStatus
import java.io.File

internal class DownloadDialogHandler(
    private val task: FileDownloader2,
    private val callback: AudioDownloadCallback,
    private val fragment: FragmentActivity,
    private val destFile: File
) : FileDownloader2.DownloadObserver {

    /**
     * Stays null until the first showDialog; dismissDialog closes the dialog but keeps this
     * reference, so later null checks still see the old dialog.
     */
    private var dialog: AlertDialog? = null

    fun showDialog(downloader: FileDownloader2) {
        // Repeated DOWNLOADING events call this each time, so a dialog already on screen is kept
        // rather than stacked.
        if (dialog?.isShowing == true) return

        val context = fragment
        val message = context.getText(R.string.download)
        val cancelListener = WebDialogClickListener(downloader, 1)
        val builder = MaterialAlertDialogBuilder(context).apply {
            setView(R.layout.web_downloader)
            setNegativeButton(R.string.cancel, cancelListener)
        }

        val dialog = builder.create().apply {
            window!!.apply { attributes = attributes }
            show()
            // The title view belongs to the custom layout, which findViewById can reach only after
            // show() has installed it.
            findViewById<TextView>(R.id.title)?.text = message
        }

        this.dialog = dialog
        dialog.setOnDismissListener(ObserverUnregisterListener(this, downloader))
    }

    override fun onStatusChanged(downloader: FileDownloader2, status: DownloadStatus) {
        // The match is by file name, not by instance, when deciding whether the event belongs to
        // this handler's task.
        if (task.fileName != downloader.fileName) return

        val context = fragment

        when (status) {
            DownloadStatus.UNAVAILABLE -> {
                // The first UNAVAILABLE opens the dialog and starts the download. One that
                // arrives after the dialog exists closes it and reports the task's error, if one
                // is set.
                if (dialog == null) {
                    showDialog(downloader)
                    downloader.start()
                } else {
                    dismissDialog()

                    downloader.task?.error?.let {
                        val message = ErrorIntentFactory.toMessage(context, task.task.error)
                        callback.onError(message, it)
                    }
                }
            }

            DownloadStatus.DOWNLOADING -> {
                showDialog(downloader)
                // showDialog either returned early with a showing dialog or assigned a new one, so
                // this reference is set.
                val dialog = requireNotNull(this.dialog) { "Dialog should be showing after showDialog call" }

                dialog.updateProgress(downloader.task.progress)
            }

            // On AVAILABLE the title switches to decompress, progress resets to 0 and unzipping
            // starts.
            DownloadStatus.AVAILABLE -> {
                if (dialog == null) {
                    showDialog(downloader)
                }

                val dialog = requireNotNull(this.dialog) { "Dialog should be showing after showDialog call" }

                dialog.findViewById<TextView>(R.id.title)?.text = context.getText(R.string.decompress)
                dialog.updateProgress(0)

                // Start the unzip task
                val unzipTask = UnzipTask(downloader.file, destFile)
                unzipTask.callback = object : ResultCallback<Void> {
                    override fun onSuccess(result: Void?, type: String?) {
                        this@DownloadDialogHandler.dismissDialog()
                        // dismissDialog runs first, so the downloaded archive is already deleted
                        // when destFile is handed on.
                        callback.onSuccess(destFile, null)
                    }

                    override fun onError(info: String, error: Throwable) {
                        this@DownloadDialogHandler.dismissDialog()
                        callback.onError(info, error)
                    }
                }
                unzipTask.execute()
            }

            else -> {}
        }
    }

    // Kept private but safely accessible within the inner class ResultCallback
    private fun dismissDialog() {
        // Deletes the handler's task file on every call, on success and error alike, before the
        // dialog closes.
        task.file.delete()
        if (dialog?.isShowing == true) {
            try {
                dialog?.dismiss()
            } catch (e: Exception) {
                // Handle edge cases where dialog might be destroyed
            }
        }
    }

    /**
     * Only reports the error: the dialog stays open and the downloaded file is not deleted here.
     */
    override fun onFailure(e: Exception) {
        val message = ErrorIntentFactory.toMessage(fragment, e)
        callback.onError(message, e)
    }
}
