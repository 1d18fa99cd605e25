/*
 * Under the session mutex, loads the lessons of the new level, then publishes it as the selected
 * level and records its id in CourseViewModel.tag, which a later course load prefers.
 */
package course.viewmodel

import app.course.Level2
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.withLock

/**
 * Sets a specific level as the selected level.
 */
suspend fun CourseViewModel.setSelectedLevelCoroutine(newLevel: Level2): Unit = session.withLock {
    mutableUiState.update {
        it.copy(isLoading = true, error = null)
    }

    try {
        val lessons = loadLessons(newLevel)
        // Set only after loadLessons succeeds, so a failed load keeps the previous tag and
        // selection.
        CourseViewModel.tag = newLevel.id
        mutableUiState.update {
            it.copy(
                isLoading = false,
                selectedLevel = newLevel,
                lessons = lessons
            )
        }

    } catch (ex: Throwable) {
        if (ex is CancellationException) throw ex
        mutableUiState.update {
            it.copy(
                isLoading = false,
                error = ex
            )
        }
    }
}
