/*
 * Runs as a background WorkManager job that repeatedly calls LogRepository.fetch with a batch size
 * of 200, pausing a random 1 to 4999 milliseconds between calls. It succeeds once a call reports
 * zero items processed. Connection errors ask WorkManager to retry. Any other error clears the
 * repository and fails, and the job still fails if that clear throws.
 */
package ir.caldenix.logger.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.error.isConnectionError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import app.logging.LogRepository
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class FlushWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val repository = LogRepository.instance
        try {
            while (true) {
                val processedNumber = repository.fetch(200)
                if (processedNumber == 0) {
                    return Result.success()
                }
                // Random pause of up to five seconds between batches
                delay(Random.nextLong(1L, TimeUnit.SECONDS.toMillis(5)))
            }
        } catch (e: CancellationException) {
            // Rethrown so a stopped worker ends by cancellation instead of being reported as a
            // failure.
            throw e
        } catch (e: Exception) {
            return try {
                if (e.isConnectionError()) return Result.retry()
                repository.clearAll()
                Result.failure()
            } catch (ignored: Exception) {
                Result.failure()
            }
        }
    }
}
