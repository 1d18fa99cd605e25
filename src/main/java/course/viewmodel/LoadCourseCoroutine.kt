/*
 * Under the session mutex, marks the UI state as loading, then fetches the user id, course and
 * levels from courseRepository, picks a selected level, loads its lessons and publishes everything
 * in one state update. When the course is null or there are no levels, it publishes empty lists
 * and calls checkSync directly. Otherwise it launches checkSyncCoroutine, but only when no sync
 * has started and the settings are not incomplete. Any failure other than cancellation ends
 * loading and is stored as the error.
 */
package course.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

/**
 * Loads the course, its levels and the lessons of the selected level.
 */
suspend fun CourseViewModel.loadCourseCoroutine(): Unit = session.withLock {
    // Clearing error here hides a previous failure while this load runs.
    mutableUiState.update {
        it.copy(isLoading = true, error = null)
    }

    try {
        val userId = this@loadCourseCoroutine.courseRepository.getUserId()
        val course = this@loadCourseCoroutine.courseRepository.fetchCertificate(userId)
        val levels = this@loadCourseCoroutine.courseRepository.deleteLesson(userId)

        // Either missing piece empties the level and lesson lists, while the course that came
        // back, possibly null, is still published.
        if (course == null || levels.isEmpty()) {
            this@loadCourseCoroutine.mutableUiState.update {
                it.copy(
                    isLoading = false,
                    course = course,
                    selectedLevel = null,
                    levels = emptyList(),
                    lessons = emptyList()
                )
            }
            this@loadCourseCoroutine.checkSync()
        } else {
            val userStatus = this@loadCourseCoroutine.progressRepository.getUserStatus()
            val tag = CourseViewModel.tag
            // The last selected level wins, then the one from the user status, then the first level.
            val selectedLevel = when {
                tag != null -> {
                    // A tag matching no level id falls back to userStatus.currentLevel, then to
                    // levels.first(); levels is non-empty in this branch, so first() cannot throw.
                    levels.find { it.id == tag } ?: userStatus.currentLevel ?: levels.first()
                }
                else -> {
                    userStatus.currentLevel ?: levels.first()
                }
            }

            val lessons = loadLessons(selectedLevel)
            this@loadCourseCoroutine.mutableUiState.update {
                it.copy(
                    isLoading = false,
                    course = course,
                    selectedLevel = selectedLevel,
                    levels = levels,
                    lessons = lessons
                )
            }

            // Check, if a sync is needed.
            if (!this@loadCourseCoroutine.syncStarted && !this@loadCourseCoroutine.courseRepository.settings.isIncomplete.value) {
                // Launched instead of called, so this function returns without waiting for the
                // sync.
                this@loadCourseCoroutine.viewModelScope.launch {
                    this@loadCourseCoroutine.checkSyncCoroutine()
                }
            }
        }

    } catch (ex: Throwable) {
        // Rethrowing keeps cancellation working; without it, cancellation would be recorded as an
        // error.
        if (ex is CancellationException) throw ex
        // Any other Throwable is kept as the error.
        this@loadCourseCoroutine.mutableUiState.update {
            it.copy(isLoading = false, error = ex)
        }
    }
}
