/*
 * Runs course content and user status syncs as WorkManager jobs, plus a separate check job, each
 * queued through the companion. Both workers return retry instead of running while a migration is
 * pending or a logout is under way. Any other exception also becomes a retry, while cancellation
 * is rethrown. Each job kind is queued as unique work with REPLACE under a fixed id created once
 * per process, and the companion's LiveData properties watch those ids.
 */
package ir.caldenix.account.content

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.account.UserAccount
import migration.MigrationManager
import content.course.data.ContentRepositoryImpl
import content.course.domain.NextLessonSelector
import ir.caldenix.base.app.AppContext
import java.util.Date
import java.util.UUID
import java.util.concurrent.CancellationException
import userstatus.coroutines.UserStatusRepositoryImpl

class CourseSyncWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    /**
     * One instance is passed to syncCourse on every content sync this worker runs.
     */
    private val contentComparator = NextLessonSelector()

    class CourseCheckSyncWorker(
        context: Context,
        workerParams: WorkerParameters,
    ) : CoroutineWorker(context, workerParams) {

        override suspend fun doWork(): Result {
            if (isSyncInProgress()) {
                return Result.retry()
            }

            try {
                ContentRepositoryImpl.getInstance()
                    .checkSync()

                return Result.success()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                return Result.retry()
            }
        }
    }

    override suspend fun doWork(): Result {
        if (isSyncInProgress()) {
            return Result.retry()
        }

        // Bit 1 requests the course content, bit 2 the user statuses.
        val flags = inputData.getInt(DATA_SYNC_REQUEST, 3)

        try {
            // The infix `and` binds tighter than `>`, so this tests (flags and 1) > 0.
            if (flags and 1 > 0) {
                val contentRepository =
                    ContentRepositoryImpl.getInstance()
                contentRepository.syncCourse(contentComparator)
            }

            // This runs after the content sync. If the content sync throws, statuses are not
            // synced and the whole job retries.
            if (flags and 2 > 0) {
                val userStatusRepository = UserStatusRepositoryImpl.getInstance()
                userStatusRepository.syncStatuses()
            }

            return Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return Result.retry()
        }
    }

    companion object {

        private const val DATA_SYNC_REQUEST: String = "sync_request"

        /**
         * The id is random per process but shared by every request from enqueueSync, so syncJob
         * follows whichever request was queued last.
         */
        private val WORK_ID = UUID.randomUUID()

        /**
         * Lazy, so the context is first required when the work is observed.
         */
        val syncJob: LiveData<WorkInfo?> by lazy {
            WorkManager.getInstance(checkNotNull(AppContext.context)).getWorkInfoByIdLiveData(WORK_ID)
        }

        fun isSyncInProgress(): Boolean {
            if (MigrationManager.getInstance().hasPending()) {
                return true
            }

            if (UserAccount.instance.logoutInProgress.get()) {
                return true
            }

            return false
        }

        /**
         * Returns true once the request is queued. It returns false, queuing nothing, when there
         * is no account or while isSyncInProgress is true. The tag records the requested flags.
         */
        fun enqueueSync(syncItems: Int): Boolean {
            UserAccount.instance.account
                ?: return false

            if (isSyncInProgress()) {
                return false
            }

            val request = OneTimeWorkRequestBuilder<CourseSyncWorker>()
                .setId(WORK_ID)
                .addTag("sync_request_$syncItems")
                .setInputData(
                    workDataOf(DATA_SYNC_REQUEST to syncItems)
                )
                .build()

            // REPLACE cancels a queued or running course sync in favour of this request. The call
            // throws IllegalStateException if the app context is not yet set.
            WorkManager.getInstance(
                AppContext.context ?: error("Required value was null."),
            ).enqueueUniqueWork("course_sync_worker", ExistingWorkPolicy.REPLACE, request)

            return true
        }

        /**
         * This is declared before retryWorkId. It still works because lazy runs its lambda only on
         * first read, by which time the companion has initialised retryWorkId.
         */
        private val syncDelayed: LiveData<WorkInfo?> by lazy {
            WorkManager.getInstance(checkNotNull(AppContext.context)).getWorkInfoByIdLiveData(retryWorkId)
        }

        private val retryWorkId: UUID = UUID.randomUUID()

        /**
         * Queues [CourseCheckSyncWorker] under [retryWorkId] (watched by [syncDelayed]): it asks the server whether
         * the stored course is behind and raises the repository's syncing flag if so. Nothing is queued without an
         * account, as for [enqueueSync].
         */
        fun enqueueCheckSync(): Boolean {
            UserAccount.instance.account ?: return false
            val request = OneTimeWorkRequestBuilder<CourseCheckSyncWorker>().setId(retryWorkId).build()
            WorkManager.getInstance(checkNotNull(AppContext.context))
                .enqueueUniqueWork("course_check_sync_worker", ExistingWorkPolicy.REPLACE, request)
            return true
        }

        /**
         * Returns the earlier of the content time and the status time. On equal times it returns
         * the content time, which is the same instant.
         */
        suspend fun nextSyncTime(): Date {
            val ct = ContentRepositoryImpl.getInstance()
            val contentSyncTime = ct.loadAll()

            val us = UserStatusRepositoryImpl.getInstance()
            // The status time is looked up for the user id held by the content repository.
            val statusSyncTime = us.getLastSyncTime(ct.getUserId())

            return when {
                contentSyncTime.after(statusSyncTime) -> statusSyncTime
                else -> contentSyncTime
            }
        }
    }
}
