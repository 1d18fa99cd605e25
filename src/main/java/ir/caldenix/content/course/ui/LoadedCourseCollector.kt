package ir.caldenix.content.course.ui

import support.Overview
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects loaded course overview data and updates the UI.
 *
 * When a course overview is received:
 * - Updates the badge display
 * - Shows the overview's notice
 */
internal class LoadedCourseCollector(private val fragment: CourseFragment) : FlowCollector<Overview?> {
    /**
     * A null overview is passed on too, so badge and notice are updated with null.
     */
    override suspend fun emit(value: Overview?) {
        val overview = value
        fragment.updateBadge(overview)
        fragment.showNotice(overview?.getMessage())
    }
}
