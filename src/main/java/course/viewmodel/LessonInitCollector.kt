/*
 * Watches progress and refreshes the lesson score whenever the current lesson's id is among the
 * completed ids; it runs as long as the progress flow keeps emitting.
 */
package course.viewmodel

internal class LessonInitCollector(private val viewModel: LessonViewModel) {
    suspend fun collectInit() = viewModel.progressRepository.observeProgress()
        .collect {
            val lesson: LessonPageEntity? = viewModel.uiStateFlow.value.lesson
            if (lesson != null && lesson.id in it.completedIds) viewModel.refreshScore()
        }
}
