/*
 * Writes an item's completion flag and optional score through the view model's progress
 * repository.
 */
package course.viewmodel

internal class LessonItemStatusSaver(private val viewModel: LessonViewModel) {
    suspend fun saveItemStatus(itemId: String, completed: Boolean, score: Float?) {
        viewModel.progressRepository.saveItemStatus(itemId, completed, score)
    }
}
