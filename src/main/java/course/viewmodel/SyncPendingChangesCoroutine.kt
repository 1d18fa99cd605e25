package course.viewmodel

import kotlinx.coroutines.sync.withLock

/**
 * Syncs with the server when there are pending changes.
 */
suspend fun CourseViewModel.syncPendingChangesCoroutine(): Unit = session.withLock {
    // Without pending changes nothing is synced; the check runs under the session lock.
    if (courseRepository.settings.isIncomplete.value) {
        checkSync()
    }
}
