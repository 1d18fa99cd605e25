package ir.caldenix.content.course.ui

import content.course.data.ContentRepositoryImpl
import kotlinx.coroutines.flow.filter

/**
 * Passes the repository's finished syncs on to [ReloadCollector].
 */
internal class ReloadLauncher(private val fragment: CourseFragment) {
    suspend fun execute() {
        // Only false values, meaning a sync just finished, reach the collector.
        ContentRepositoryImpl.getInstance()
            .session.filter { !it }.collect(ReloadCollector(fragment))
    }
}
