package course.viewmodel

import kotlinx.coroutines.CoroutineScope

/**
 * Syncs the user status, ignoring any failure.
 */
suspend fun CourseViewModel.syncUserStatusCoroutine(
    scope: CoroutineScope
) {
    // The Result is dropped, so a failed sync never propagates.
    scope.runCatching {
        progressRepository.syncUserStatus()
    }
}
