/*
 * Passes milliseconds to the manager's recordActivity for today under "add_word_review_time". The
 * ProgressTracker refreshes only when that call returns true.
 */
package app.useractivity.periodic

import app.time.Day
import kotlinx.coroutines.CoroutineScope

internal class AddWordReviewTimeCoroutine(
    private val viewModel: ProgressTracker,
    val milliseconds: Long
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val manager = viewModel.manager
        val today = Day.today()

        if (manager.recordActivity(today, "add_word_review_time", milliseconds)) {
            viewModel.refresh()
        }
    }
}
