/*
 * Deletes a lesson's resources on the IO dispatcher, then calls fetchNearby. Failures other than
 * cancellation go to errors, and the state is recomputed afterwards.
 */
package app.download

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun LessonResources.removeLessonTask() {
    mutex.withLock {
        // Removal starts only from a ready state; otherwise the function returns without changes.
        if (state.value.isReady) {
            setState(ResourceState.RemovingState.INSTANCE)
        } else {
            return
        }
    }

    try {
        withContext(Dispatchers.IO) { deleteResources() }

        courseService.fetchNearby(lessonId)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        errors.tryEmit(e)
    } finally {
        // Runs even after cancellation, so the state is recomputed under the lock.
        withContext(NonCancellable) { removeLessonTaskCleanup() }
    }
}
