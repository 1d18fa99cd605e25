package app.listeners

import android.content.DialogInterface
import data.task.DataBackgroundTask
import java.io.File

/**
 * Runs the task on the offline audio files once the dialog is confirmed.
 */
class DownloadConfirmListener(val file: File,
                              val fragment: GlossarySyncFragment,
                              val binding: GlossarySyncBinding) : DialogInterface.OnClickListener {

    /**
     * The clicked button is not checked, so any button of the dialog starts the task; its result
     * updates the binding's switch.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        DataBackgroundTask(file).apply {
            callback = GlossarySyncFragment.OfflineAudioCallback(binding, fragment)
        }.execute(fragment.activity)
    }
}
