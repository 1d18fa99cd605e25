/*
 * Handles the result of a sync request from the profile screen. Success starts a new SyncTask,
 * closes the progress dialog, shows a completion toast and logs the sync. Failure closes the
 * dialog and toasts the message. Cancel does nothing.
 */
package app.profile

import android.os.AsyncTask
import app.routing.AnalyticsLogger
import app.dialog2.InputDialog
import sync.SyncTask
import app.task2.ResultCallback
import app.toast.errorToast
import app.toast.toast
import ir.caldenix.R
import ir.caldenix.profile.ui.ProfileFragment

class SyncCallback(
    val fragment: ProfileFragment,
    val progressDialog: InputDialog,
    val source: String?,
) : ResultCallback<Void> {
    override fun onSuccess(result: Void?, message: String?) {
        val task = fragment.task
        // A new SyncTask starts only when there is none or the last one has finished, so a pending
        // or running task is not duplicated.
        if (task == null || task.status == AsyncTask.Status.FINISHED) {
            val newTask = SyncTask()
            fragment.task = newTask
            newTask.start()
        }
        progressDialog.dismiss()
        val activity = fragment.activity
        activity.toast(R.string.toast_sync_complete)
        val origin = source
        AnalyticsLogger.logSync(
            if (origin != null && origin.length != 0) {
                AnalyticsLogger.AutoGetManualSend.AUTO_GET_MANUAL_SEND
            } else {
                AnalyticsLogger.AutoGetManualSend.MANUAL_GET_SEND
            },
        )
    }

    override fun onFailure(message: String?, error: Throwable?) {
        // Unlike success, failure starts no SyncTask.
        progressDialog.dismiss()
        val activity = fragment.activity
        activity.errorToast(message)
    }

    override fun onCancel() {}
}
