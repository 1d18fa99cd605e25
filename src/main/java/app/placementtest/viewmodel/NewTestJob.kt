package app.placementtest.viewmodel

import kotlinx.coroutines.sync.withLock
import util.result.Resource2

internal class NewTestJob(private val viewModel: TestViewModel) {
    /**
     * Holds loadTest's mutex. The fallback only launches loadTest, which waits for this lock, so
     * it never deadlocks.
     */
    suspend operator fun invoke() = viewModel.mutex.withLock {
        viewModel.testState.emit(Resource2.Loading(null))

        try {
            val unit = viewModel.repository.newTest()
            viewModel.testState.emit(Resource2.Success(unit))
            viewModel.refreshStoryFlows()
        } catch (e: Exception) {
            // Fall back to reloading the test state when starting a new test fails
            viewModel.loadTest()
        }
    }
}
