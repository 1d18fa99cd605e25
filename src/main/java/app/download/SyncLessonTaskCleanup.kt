/*
 * Sets the state from computeState() under the mutex after a sync.
 */
package app.download

import kotlinx.coroutines.sync.withLock

internal suspend fun LessonResources.syncLessonTaskCleanup() {
    mutex.withLock { setState(computeState()) }
}
