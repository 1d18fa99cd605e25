/*
 * Runs one two-way status sync for a course while holding the repository's mutex. It first uploads
 * any old items log entries and clears the log only after the server accepts them. It then sends
 * the local updates made since the last sync time, passes the server result to syncCourse, and
 * publishes the returned changes on updateChannel. A failed call throws its exception out of run,
 * and withLock releases the lock on the way out.
 */
package userstatus.coroutines

import app.course.Course
import app.error.isConnectionError
import io.sentry.Sentry
import ir.caldenix.content.userstatus.data.datasource.db.OldItemsLogDataProvider
import kotlinx.coroutines.sync.withLock
import logging.AppLog
import sync.userstatus.OldItemsLogSyncParam
import sync.userstatus.UserStatusSyncParam

class SyncCoroutine(
    private val repositoryRef: UserStatusRepositoryImpl,
    private val datasetArg: Course,
    private val startTimeArg: Long
) {


    suspend fun run() {
        repositoryRef.mutex.withLock {

            // Upload the old items log first
            val sharedPreference = OldItemsLogDataProvider.getPreferences()
            val oldItemsLog = OldItemsLogDataProvider.getInstance()
            val logEntries = oldItemsLog.readAll()
            // With an empty log, no migration request is made.
            if (logEntries.isNotEmpty()) {
                val response = repositoryRef.webService.call(
                    repositoryRef.webService.api.migrateUserStatus(OldItemsLogSyncParam(logEntries))
                )
                if (!response.isSuccess) {
                    // Connection errors are rethrown without a Sentry report; other failures are
                    // reported first. The log is not cleared, so its entries remain for the next
                    // run.
                    if (!response.exception.isConnectionError()) {
                        Sentry.captureException(response.exception)
                    }
                    throw response.exception
                }
                oldItemsLog.clear()
            }
            // Get local status updates since last sync
            val courseId = datasetArg.id
            val dataset = datasetArg.dataset
            // lastSyncTime is both the lastCheck sent to the server and the lower bound for which
            // local updates are included.
            val lastSyncTime = repositoryRef.getLastSyncTime(courseId)
            val localUpdates = repositoryRef.getUpdatesSince(courseId, lastSyncTime)
            AppLog.i(
                UserStatusRepositoryImpl.Companion.TAG,
                "Calling sync API: courseId=${courseId}, dataset=${dataset}, lastCheck=${lastSyncTime}, " +
                        "localChanges=${localUpdates.size}"
            )
            val response = repositoryRef.webService.call(
                repositoryRef.webService.api.syncUserStatus(
                    UserStatusSyncParam(
                        courseId = courseId,
                        dataset = dataset,
                        lastCheck = lastSyncTime,
                        statuses = localUpdates
                    )
                )
            )
            if (response.isSuccess) {
                val result = response.result
                val changes = repositoryRef.syncCourse(courseId, result)
                // send suspends while the lock is still held if the channel cannot accept the
                // changes right away.
                repositoryRef.updateChannel.send(changes)
                // Measured from startTimeArg, so the figure includes time spent waiting for the
                // mutex and uploading the log.
                val elapsed = System.currentTimeMillis() - startTimeArg
                AppLog.i(
                    UserStatusRepositoryImpl.Companion.TAG,
                    "User status sync completed: courseId=${datasetArg.id}, dataset=${datasetArg.dataset}, " +
                            "elapsed=${elapsed} ms"
                )
            } else {
                // Unlike a failed migration, a failed sync is rethrown without a Sentry report.
                throw response.exception
            }
        }
    }
}
