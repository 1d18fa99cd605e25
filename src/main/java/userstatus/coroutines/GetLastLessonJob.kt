/*
 * Works out a user's course position by falling back through three sources. It first tries the
 * last passed lesson from the local DAO and its level. Failing that, it uses the last passed level
 * with the first entry of fetchSubscription. Failing that, it takes the first entry of
 * deleteLesson and no lesson.
 */
package userstatus.coroutines

import app.course.CoursePosition
import app.course.Level
import app.content.ContentType

class GetLastLessonJob(
    private val repository: UserStatusRepositoryImpl,
    private val userId: String
) {
    suspend operator fun invoke(): CoursePosition {

        val lastLocal =
            repository.database.userStatusDao().getLastPassed(userId, ContentType.LESSON)

        val passedLesson = lastLocal?.let {
            repository.courseService.fetchReviews(it.contentId)
        }
        // Both the lesson and its level must resolve; if fetchCourse returns null, the lesson is
        // dropped and the level path is tried.
        passedLesson?.let {
            val level = repository.courseService.fetchCourse(it.levelId)
            level?.let {
                return CoursePosition(userId, level, passedLesson)
            }
        }

        // try get from last passed level
        val lastLevel: Level? =
            repository.database.userStatusDao()
                .getLastPassed(userId, ContentType.LEVEL)
                ?.let {
                    repository.courseService.fetchCourse(it.contentId)
                }

        lastLevel?.let { level ->
            val lessons = repository.courseService.fetchSubscription(level.id)
            return CoursePosition(userId, level, lessons.firstOrNull())
        }

        // get from course, without looking up its lessons
        return CoursePosition(userId, repository.courseService.deleteLesson(userId).firstOrNull(), null)
    }
}
