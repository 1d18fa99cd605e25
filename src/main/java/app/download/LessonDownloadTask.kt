/*
 * Downloads the resources of one lesson and keeps the shared state in step. Under the shared mutex
 * it claims a ready resource by moving it to DownloadingState(0). It then fetches the profile and
 * lessons and either saves or prepares them. Failures other than cancellation are emitted on
 * errors. In every case the state is reloaded under the mutex at the end.
 */
package app.download

import app.error.isConnectionError
import io.sentry.Sentry
import ir.caldenix.logger.common.EventLogger as DownloadLogger
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal class LessonDownloadTask(private val resources: LessonResources) {

    suspend fun run() {
        // 事务区域：检查状态、设置状态
        resources.mutex.withLock {
            val currentState = resources.state.value

            // A call that finds the resource not ready does nothing, so only one caller at a time
            // gets past this check.
            if (!currentState.isReady) return

            resources.state.value = ResourceState.DownloadingState(0)
        }

        val lessonId = resources.lessonId
        DownloadLogger.start(lessonId)

        try {
            val profile = resources.courseService.fetchProfile(lessonId);
            val lessons = resources.courseService.fetchLesson(lessonId)

            // With a profile the lessons are saved, otherwise only prepared; either call's result
            // is logged as the duration.
            val duration = if (profile != null) resources.saveLessons(lessons, profile) else resources.prepareLessons(lessons)

            DownloadLogger.success(lessonId, lessons.size, duration)
        } catch (e: CancellationException) {
            DownloadLogger.cancel(lessonId)
            // Cancellation is rethrown so it propagates, and the finally block still restores the
            // state.
            throw e
        } catch (t: Throwable) {
            DownloadLogger.error(lessonId)
            resources.errors.emit(t)

            // Connection errors are logged and emitted but not reported to Sentry.
            if (!t.isConnectionError()) Sentry.captureException(t)
        } finally {
            // Reload the resource state even when the download was cancelled
            withContext(NonCancellable) {
                resources.mutex.withLock {
                    resources.state.value = resources.loadResources()
                }
            }
        }
    }
}
