/*
 * Syncs user activity and streak dates in the background through WorkManager and decides when that
 * may happen. schedule checks for a signed-in account and for the gate made of the streak flag,
 * sync restriction and logout, then queues one unique request with a bitmask. doWork rechecks that
 * gate and runs the activity sync, the streak sync, or both. lastRunDate reports the older of the
 * two repositories' sync dates.
 */
package ir.caldenix.account.content

import activity.repository.ActivityRepositoryImpl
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
import app.streak2.StreakRepositoryImpl
import java.util.Date
import java.util.UUID
import java.util.concurrent.CancellationException

class UserActivitySyncWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        if (Scheduler.isSyncDisabled()) return Result.failure()

        // Bit 1 syncs the user activity, bit 2 the streak dates.
        val request = inputData.getInt("sync_request", 3)
        return try {
            // Activity syncs before streaks, so an exception in the first skips the second and
            // fails the run. The default of 3 runs both.
            if ((request and 1) > 0) syncUserActivity()
            if ((request and 2) > 0) syncStreakDates()

            Result.success()
        } catch (e: CancellationException) {
            // Rethrown so that cancellation is not reported as a failure.
            throw e
        } catch (e: Exception) {
            // Any other error fails the run, with no retry.
            Result.failure()
        }
    }

    suspend fun syncUserActivity() {
        ActivityRepositoryImpl.instance.sync()
    }

    suspend fun syncStreakDates() {
        (StreakRepositoryImpl.getInstance() as StreakRepositoryImpl).sync()
    }

    companion object Scheduler {
        val WORK_ID = UUID.randomUUID()

        fun lastRunDate(): Date {
            val activityDate = ActivityRepositoryImpl.instance.syncDate()
            val streakDate = (StreakRepositoryImpl.getInstance() as StreakRepositoryImpl).syncDate()
            // Returns the earlier date, so the staler side is the one reported. Activity 10:00 and
            // streak 09:00 give 09:00, and equal dates give the activity date.
            return if (activityDate.after(streakDate)) streakDate else activityDate
        }

        /**
         * Unlike the glossary and reader gates, this one does not check for a pending migration
         * but does check isSyncRestricted.
         */
        fun isSyncDisabled(): Boolean {
            val flag: Flag? = FeatureFlags.instance.getFlag("streak")
            if (!(flag != null && flag.isEnabled)) return true
            if (FeatureFlags.instance.isSyncRestricted()) return true
            if (UserAccount.getInstance().logoutInProgress.get()) return true
            return false
        }

        fun schedule(sync: Int): Boolean {
            if (UserAccount.getInstance().account == null) return false
            if (isSyncDisabled()) return false

            val request = OneTimeWorkRequest.Builder(UserActivitySyncWorker::class.java)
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
            // REPLACE is used whenever workInfo is not known to be RUNNING, including before it
            // has a value.
            workManager.enqueueUniqueWork("user_activity_sync_worker", policy, request)
            return true
        }

        val workInfo by lazy {
            // Created on first access, and it throws if AppContext.context is null.
            WorkManager.getInstance(checkNotNull(AppContext.context)).getWorkInfoByIdLiveData(WORK_ID)
        }
    }
}
