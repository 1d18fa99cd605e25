package ir.caldenix.content.course.ui

/**
 * Observes loaded course overview and updates the UI with badges and notices.
 */
internal class LoadedCourseLauncher(private val fragment: CourseFragment) {
    /**
     * Each levels value goes to LoadedCourseCollector until collection stops.
     */
    suspend fun execute() {
        fragment.viewModel.levels
            .collect(LoadedCourseCollector(fragment))
    }
}
