/*
 * Sends every stored activity to the server, together with the last sync time, and persists
 * whatever the server returns, all while holding the repository mutex. Success is reported only
 * when both the request and the persisting step succeed. An exception thrown while persisting is
 * sent to Sentry and returned as a failure.
 */
package activity.repository

import io.sentry.Sentry
import ir.caldenix.data.CaldeNixApi.ActivitiesSyncParam
import kotlinx.coroutines.sync.withLock
import logging.AppLog

internal class SyncActivitiesAction(
    private val repository: ActivityRepositoryImpl,
) {
    suspend operator fun invoke(): Result<Unit> {
        val startTimeMillis = System.currentTimeMillis()
        // This is read before the lock is taken, so it holds the value from when the call began,
        // even if another holder of the mutex changes it while this call waits.
        val sinceTimestamp = repository.lastSyncedAt

        repository.mutex.withLock {
            val rawActivities = repository.getAllActivities()
            val result =
                with(repository.webService) {
                    handleRequest(
                        api.syncActivities(
                            ActivitiesSyncParam(sinceTimestamp, rawActivities),
                        ),
                    )
                }

            // A successful result that carries no data stores nothing and still counts as success.
            if (result.isSuccess) {
                return try {
                    val response = result.data

                    response?.let { data ->
                        repository.persistSyncedActivities(data)
                    }

                    // Timing starts before the lock is acquired, so any time spent waiting for the
                    // mutex is included in the elapsed value.
                    val elapsedTimeMillis = System.currentTimeMillis() - startTimeMillis
                    AppLog.log("d", "Activity sync completed: elapsed=$elapsedTimeMillis ms")

                    Result.success(Unit)
                } catch (e: Exception) {
                    Sentry.captureException(e)
                    Result.failure(e)
                }
            }

            // Reached only when the request itself failed. That failure is returned as it is and
            // is not sent to Sentry.
            return Result.failure(result.getException())
        }
    }
}
