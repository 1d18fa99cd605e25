package content.course.domain

import activity.ActivityRepository
import app.time.Day
import content.course.data.ContentRepositoryImpl
import userstatus.coroutines.UserStatusRepositoryImpl

/**
 * The `NextLessonSelector` class is responsible for managing and determining which lesson to present next to the user.
 * It interacts with `ActivityRepository` for the user's recent activities and `CourseService` for content management.
 *
 * @property repository A repository responsible for content-related operations.
 * @property clock An instance of ActivityRepository to collect and analyze user activities.
 */
class NextLessonSelector(
    private val repository: CourseService = ContentRepositoryImpl.instance,
    private val clock: ActivityRepository = UserStatusRepositoryImpl.collector.get(),
) : LessonSelectionPolicy {
    /**
     * Activity older than 30 days before today is ignored.
     */
    private val lookbackDays = 30
    /**
     * At most 20 lesson IDs are ever returned.
     */
    private val limit = 20

    /**
     * A course with no lessons returns an empty list without reading activity.
     */
    override suspend fun selectLessons(courseId: String): List<String> {
        val lessonIds = repository.selectLessons(courseId)
        if (lessonIds.isEmpty()) {
            return emptyList()
        }

        val since = Day.DayUtils.plusDays(Day.DayUtils.today(), -lookbackDays)
        val activity = clock.recentActivity(since.toDate())
        // With no recent activity, the first 20 lessons are returned in repository order.
        val lastLesson = activity.lastOrNull()
            ?: return lessonIds.take(limit)

        // If a lesson appears more than once in the activity list, its last position wins.
        val activityRanks = activity.withIndex().associateBy({ it.value }, { it.index })
        val lessonRanks = repository.refreshToken(courseId).withIndex().associateBy(
            { it.value }, { it.index },
        )

        // Lessons absent from the refreshed ordering are dropped here. Ties in distance go to the
        // lower activity position, and lessons with no activity come last.
        val lastRank = lessonRanks[lastLesson]
        if (lastRank != null) {
            // Order by distance from the last studied lesson (a lesson behind it weighs double), then by recent activity.
            return lessonIds
                .mapNotNull { lessonId ->
                    lessonRanks[lessonId]?.let { LessonCandidate(lessonId, (it - lastRank).let { d -> if (d < 0) d * -2 else d }, activityRanks[lessonId] ?: Int.MAX_VALUE) }
                }
                .sortedWith(
                    compareBy<LessonCandidate> { it.distance }
                        .thenBy { it.latestIndex },
                )
                .take(limit)
                .map(LessonCandidate::lessonId)
        }

        // The last lesson is not in the ordering. sortedWith is stable, so lessons with equal
        // activity rank keep repository order.
        return lessonIds
            .sortedWith(
                compareBy {
                    activityRanks[it] ?: Int.MAX_VALUE
                },
            )
            .take(limit)
    }

    private data class LessonCandidate(
        val lessonId: String,
        val distance: Int,
        val latestIndex: Int,
    )
}
