/*
 * Recomputes and sets the resource state while holding the mutex.
 */
package app.download

import kotlinx.coroutines.sync.withLock

internal suspend fun LessonResources.removeLessonTaskCleanup() {
    mutex.withLock { setState(computeState()) }
}
