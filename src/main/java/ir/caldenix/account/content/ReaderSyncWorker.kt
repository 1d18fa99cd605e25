/*
 * Runs a background sync of the reader library through WorkManager and decides when it may be
 * queued. enqueueSync checks for a signed-in account and for the gate made of the library flag,
 * migration and logout, then queues one unique request with a bitmask. doWork rechecks that gate
 * and syncs the library if bit 1 is set.
 */
package ir.caldenix.account.content

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.flagsmith.Flag
import app.account.UserAccount
import app.feature.FeatureFlags
import ir.caldenix.base.app.AppContext
import migration.MigrationManager
import reader.data.ReaderRepositoryImpl
import java.util.UUID
import java.util.concurrent.CancellationException

class ReaderSyncWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        if (ReaderSyncScheduler.isSyncDisabled()) return Result.failure()

        val request = inputData.getInt("sync_request", 1)
        return try {
            // Only bit 1 is read. The default of 1 syncs the library, and a mask without that bit
            // succeeds without syncing.
            if ((request and 1) > 0) ReaderRepositoryImpl.getInstance().syncLibrary()

            Result.success()
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not reported as a failure.
            throw e
        } catch (e: Exception) {
            Result.failure()
        }
    }

    companion object ReaderSyncScheduler {
        val WORK_ID = UUID.randomUUID()

        /**
         * Sync is off if the library flag is missing or disabled, a migration is pending, or a
         * logout is running; any one of these is enough.
         */
        fun isSyncDisabled(): Boolean {
            val flag: Flag? = FeatureFlags.instance.getFlag("library")
            if (!(flag != null && flag.isEnabled)) return true
            if (MigrationManager.getInstance().hasPending()) return true
            if (UserAccount.instance.logoutInProgress.get()) return true
            return false
        }

        fun enqueueSync(sync: Int): Boolean {
            if (UserAccount.instance.account == null) return false
            if (isSyncDisabled()) return false

            val request = OneTimeWorkRequest.Builder(ReaderSyncWorker::class.java)
                .setId(WORK_ID)
                .setInputData(workDataOf("sync_request" to sync))
                .build()
            val workManager = WorkManager.getInstance(checkNotNull(AppContext.context))
            // A running sync is kept, a pending one is replaced.
            val policy = if (workInfo.value?.state == WorkInfo.State.RUNNING) {
                ExistingWorkPolicy.KEEP
            } else {
                ExistingWorkPolicy.REPLACE
            }
            // KEEP leaves a running sync alone. Otherwise REPLACE swaps the queued request for
            // this one, which also happens when workInfo has no value yet.
            workManager.enqueueUniqueWork("reader_sync_worker", policy, request)
            return true
        }

        val workInfo by lazy {
            // Lazy and keyed by WORK_ID, which is drawn once when the class loads; it needs
            // AppContext.context to be set.
            WorkManager.getInstance(checkNotNull(AppContext.context)).getWorkInfoByIdLiveData(WORK_ID)
        }
    }
}
