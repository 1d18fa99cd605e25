/*
 * Once the observed work reaches a finished state (succeeded, failed or cancelled), pushes
 * UserActivitySyncWorker.status() into the tracker's liveData; running states are ignored.
 */
package app.useractivity.periodic

import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import ir.caldenix.account.content.UserActivitySyncWorker

class SyncStatusObserver(private val viewModel: ProgressTracker) : Observer<WorkInfo> {
    override fun onChanged(workInfo: WorkInfo) {
        if (workInfo.state.isFinished) {
            viewModel.liveData.i(UserActivitySyncWorker.status())
        }
    }
}
