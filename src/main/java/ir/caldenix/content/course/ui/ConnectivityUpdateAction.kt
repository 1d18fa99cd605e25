package ir.caldenix.content.course.ui

import content.course.data.ContentApiVersion

/**
 * Handles network connectivity changes for the CourseFragment.
 *
 * When connectivity is restored, it reloads the course if needed and
 * refreshes the message overview.
 */
internal class ConnectivityUpdateAction(private val fragment: CourseFragment) {

    suspend operator fun invoke(connected: Boolean) {
        if (connected) {
            val viewModel = fragment.viewModel
            val state = viewModel.uiState.value
            // While a load is running no reload is started, but the message overview below is
            // still refreshed.
            if (!state.isLoading) {
                if (state.isIncomplete && state.error != null) {
                    viewModel.loadCourse()
                } else if (state.course?.dataStructure !in ContentApiVersion.supportedVersions) {
                    viewModel.loadCourse()
                }
            }
            viewModel.loadMessageOverview()
        }
    }
}
