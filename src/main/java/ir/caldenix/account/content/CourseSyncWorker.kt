package ir.caldenix.account.content

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.account.UserAccount
import migration.MigrationManager
import app.sync.CourseSyncDefaults
import app.sync.CourseSyncProvider
import content.course.data.ContentRepositoryImpl
import content.course.domain.NextLessonSelector
import ir.caldenix.base.app.AppContext
import java.util.Date
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withContext
import userstatus.coroutines.UserStatusRepositoryImpl

class CourseSyncWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    private val contentComparator = NextLessonSelector(0)

    class CourseCheckSyncWorker(
        context: Context,
        workerParams: WorkerParameters,
    ) : CoroutineWorker(context, workerParams) {

        override suspend fun doWork(): Result {
            // Work waits while a migration is pending or logout is running.
            if (isSyncInProgress()) {
                return Result.retry()
            }

            try {
                ContentRepositoryImpl.holder
                    .get()
                    .logout()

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
            // Infix "and" binds tighter than ">", so this tests (flags and 1) > 0.
            if (flags and 1 > 0) {
                val contentRepository =
                    ContentRepositoryImpl.holder
                        .get()
                contentRepository.syncCourse(contentComparator)
            }

            if (flags and 2 > 0) {
                val userStatusRepository = UserStatusRepositoryImpl.holder.get()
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
         * Random per process, but fixed for every request this process enqueues.
         */
        private val WORK_ID = UUID.randomUUID()

        private val syncJob by lazy { CourseSyncProvider() }

        fun isSyncInProgress(): Boolean {
            if (MigrationManager.holder.get().hasPending()) {
                return true
            }

            if (UserAccount.holder.get().logoutInProgress.get()) {
                return true
            }

            return false
        }

        fun enqueueSync(flag: Int): Boolean {
            // Without an account nothing is queued and false is returned.
            UserAccount.holder.get().getAccount()
                ?: return false

            if (isSyncInProgress()) {
                return false
            }

            val request = OneTimeWorkRequestBuilder<CourseSyncWorker>()
                .setId(WORK_ID)
                .addTag("sync_request_$flag")
                .setInputData(
                    workDataOf(DATA_SYNC_REQUEST to flag)
                )
                .build()

            // REPLACE cancels any queued or running work under this name, so only the latest flags
            // run.
            WorkManager.getInstance(
                AppContext.context ?: error("Required value was null."),
            ).enqueueUniqueWork("course_sync_worker", ExistingWorkPolicy.REPLACE, request)

            return true
        }

        private val syncDelayed by lazy { CourseSyncDefaults() }

        private val retryWorkId: UUID = UUID.randomUUID()

        suspend fun nextSyncTime(): Date {
            val ct = ContentRepositoryImpl.holder.get()
            val contentSyncTime =
                withContext(ct.ioDispatcher) {
                    ct.getSyncTime()
                }

            val us = UserStatusRepositoryImpl.holder.get()
            val statusSyncTime = us.getLastSyncTime(us.session.getUserId())

            // Returns the earlier of the two times; equal times return the content time.
            return when {
                contentSyncTime.after(statusSyncTime) -> statusSyncTime
                else -> contentSyncTime
            }
        }
    }
}
