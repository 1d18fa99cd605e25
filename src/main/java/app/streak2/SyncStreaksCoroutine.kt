/*
 * Uploads the repository's pending streak items with its sync date and applies the server's reply,
 * all while holding the repository mutex so it cannot interleave with a streak being met. A failed
 * response is only logged. An exception while applying the reply is logged and sent to Sentry
 * rather than rethrown.
 */
package app.streak2

import logging.AppLog
import io.sentry.Sentry
import ir.caldenix.data.CaldeNixApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal class SyncStreaksCoroutine(
    private val streakRepository: StreakRepositoryImpl
) : suspend (CoroutineScope) -> Any {

    override suspend fun invoke(scope: CoroutineScope): Any {
        return streakRepository.mutex.withLock {
            // Only used to log the elapsed time of a successful sync.
            val timestamp = System.currentTimeMillis()
            val date = streakRepository.syncDate()
            val streaks = streakRepository.streakItemsToSync()
            val webService = streakRepository.webService
            val response = webService.execute(
                webService.api.syncStreaks(CaldeNixApi.StreaksSyncParam(date, streaks))
            )

            if (response.success) {
                try {
                    streakRepository.syncStreaks(response.result)

                    AppLog.d(
                        "c",
                        "Streak sync completed: elapsed=${System.currentTimeMillis() - timestamp} ms"
                    )
                    Unit
                } catch (e: Exception) {
                    AppLog.d("c", "Streak sync failed: ${e.message}")

                    Sentry.captureException(e)
                }
            } else {
                AppLog.d("c", "Streak sync failed: ${response.message()}")
                Unit
            }
        }
    }
}
