/*
 * Syncs a lesson by claiming the syncing state under the mutex and fetching its resource list. It
 * downloads the resources that lack a non-empty cache file and logs start, finish, cancellation or
 * failure. Failures are emitted to errors, and the state is recomputed afterwards even if the task
 * is cancelled.
 */
package app.download

import app.error.isConnectionError
import io.sentry.Sentry
import ir.caldenix.logger.common.EventLogger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun LessonResources.syncLessonTask() {
    mutex.withLock {
        if (state.value.isReady) {
            setState(ResourceState.SyncingState.INSTANCE)
        } else {
            return
        }
    }

    EventLogger.logSyncStarted(lessonId)
    try {
        // When saveReview returns an empty result, fetchProfile runs before the lesson is fetched.
        if (courseService.saveReview(lessonId).isEmpty()) {
            courseService.fetchProfile(lessonId)
        }
        // Only resources without a non-empty cached file still need downloading
        val new = courseService.fetchLesson(lessonId).filter {
            val file = cacheFile(it.id)
            !file.exists() || file.length() == 0L
        }
        val downloadCount = downloadMissing(new)
        EventLogger.logSyncFinished(lessonId, new.size, downloadCount)
    } catch (e: CancellationException) {
        EventLogger.logSyncCancelled(lessonId)
        // Rethrown so cancellation propagates, while finally still runs the cleanup.
        throw e
    } catch (e: Throwable) {
        EventLogger.logSyncFailed(lessonId)
        errors.tryEmit(e)
        // Connection errors are not passed to Sentry.
        if (!e.isConnectionError()) Sentry.captureException(e)
    } finally {
        withContext(NonCancellable) { syncLessonTaskCleanup() }
    }
}
