package ir.caldenix.content.course.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * Triggers a sync of pending changes for each syncing state it receives.
 */
internal class ReloadCollector(private val fragment: CourseFragment) : FlowCollector<Boolean> {
    /**
     * The value is ignored; each emission starts a sync of pending changes.
     */
    override suspend fun emit(value: Boolean) {
        val viewModel = fragment.viewModel
        viewModel.syncPendingChanges()
    }
}
