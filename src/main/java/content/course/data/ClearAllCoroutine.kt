/*
 * Wipes every table of the content database while holding syncMutex.
 */
package content.course.data

import kotlinx.coroutines.sync.withLock

internal suspend fun ContentRepositoryImpl.clearAllCoroutine() = syncMutex.withLock {
    database.clearAllTables()
}
