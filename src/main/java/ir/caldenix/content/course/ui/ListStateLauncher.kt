package ir.caldenix.content.course.ui

/**
 * Observes the UI state of the course list and updates the UI accordingly.
 *
 * This launcher handles:
 * - Displaying loading/syncing indicators
 * - Showing error messages with retry options
 * - Updating the level title and icon
 * - Submitting lesson data to the adapter
 */
internal class ListStateLauncher(private val fragment: CourseFragment) {
    /**
     * Every UI state is rendered by ListStateCollector; this suspends until collection ends or the
     * caller is cancelled.
     */
    suspend fun execute() {
        fragment.viewModel.uiState.collect(ListStateCollector(fragment))
    }
}
