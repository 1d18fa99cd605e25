/*
 * Copies each resource state into the view model's UI state as resState; the Nothing return type
 * means collecting ends only by cancellation or an exception.
 */
package course.viewmodel

import app.download.LessonResources
import kotlinx.coroutines.flow.update

internal class LessonResourceCollector(
    private val source: LessonResources,
    private val viewModel: LessonViewModel
) {
    suspend fun collectResources(): Nothing = source.resourceState
        .collect { state ->
            viewModel._uiState.update { it.copy(resState = state) }
        }
}
