/*
 * Reads four counts from the view model's preferences into its statistics state. It first marks
 * the state loading and then publishes Success no sooner than STATISTICS_MIN_TIME ms after the
 * start.
 */
package app.glossary.viewmodel

import kotlinx.coroutines.delay
import util.result.Resource2 as Resource
import util.result.toLoading

private const val STATISTICS_MIN_TIME = 500L

class LoadStatisticsLambda(private val viewModel: StatisticsViewModel) {
    suspend operator fun invoke() {
        val start = System.currentTimeMillis()
        viewModel.statistics.value = viewModel.statistics.value.toLoading()

        val guesses: Int = viewModel.preferences.getCorrectCount()
        val learning: Int = viewModel.preferences.getLearningCount()
        val learned: Int = viewModel.preferences.getLearnedCount()
        val filmed: Int = viewModel.preferences.getTodayCount()

        // The arguments are positional Ints, so a swapped order would still compile but would put
        // counts under the wrong labels.
        val statistics = StatisticsViewModel.Statistics(learned, learning, filmed, guesses)

        // Wait until at least STATISTICS_MIN_TIME ms have passed since loading started
        val time = System.currentTimeMillis() - start
        if (time < STATISTICS_MIN_TIME) {
            // If the reads took 120 ms, this waits the remaining 380 ms; reads of 500 ms or more
            // skip the wait.
            delay((STATISTICS_MIN_TIME - time).coerceAtMost(STATISTICS_MIN_TIME))
        }

        viewModel.statistics.value = Resource.Success(statistics)
    }
}
