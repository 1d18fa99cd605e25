/*
 * Unlike the sibling time coroutines, it hands recordActivity the invoke of an
 * AddBookReadingTimeAction built for today and milliseconds rather than the raw value. The tracker
 * refreshes only when recordActivity returns true.
 */
package app.useractivity.periodic

import app.time.Day
import useractivity.AddBookReadingTimeAction
import kotlinx.coroutines.CoroutineScope

internal class AddReadingTimeCoroutine(
    private val viewModel: ProgressTracker,
    val milliseconds: Long
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val manager = viewModel.manager
        val today = Day.DayUtils.today()

        if (manager.recordActivity(today, "add_book_reading_time", AddBookReadingTimeAction(manager, today, milliseconds)::invoke)) {
            viewModel.refresh()
        }
    }
}
