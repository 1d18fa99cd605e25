/*
 * Resolves a user's most detailed course position by trying the last passed item, then the last
 * passed lesson, then the last passed level, all read from the local DAO. Each step looks up
 * parents upward through courseService. A step returns only once a level is found; otherwise
 * control drops to the next, coarser step.
 */
package userstatus.coroutines

import app.course.CoursePosition
import app.course.Lesson
import app.course.Level
import app.content.ContentType

class GetLastPositionJob(
    private val repository: UserStatusRepositoryImpl,
    private val userId: String
) {
    suspend operator fun invoke(): CoursePosition {

        //get last passed item
        val lastPassed = repository.database.userStatusDao()
            .getLastPassed(userId, ContentType.ITEM)

        val psItem = lastPassed?.let {
            repository.courseService.updateLesson(it.contentId)
        }
        // The item → story → lesson → level chain stops at any null, so a missing story, lesson or
        // level discards the item and moves on to the lesson lookup.
        psItem?.let {

            val story = repository.courseService.removeLesson(psItem.storyId)

            val lesson = story?.lessonId?.let {
                repository.courseService.fetchReviews(it)
            }

            val level = lesson?.levelId?.let {
                repository.courseService.fetchCourse(it)
            }
            level?.let {
                return CoursePosition(userId, level, lesson, story, psItem)
            }
        }

        val lastLocal =
            repository.database.userStatusDao().getLastPassed(userId, ContentType.LESSON)

        val psLesson = lastLocal?.let {
            repository.courseService.fetchReviews(it.contentId)
        }
        psLesson?.let {
            val level = repository.courseService.fetchCourse(it.levelId)
            level?.let {
                return CoursePosition(userId, level, psLesson)
            }
        }

        // try get from last passed level
        var lastLevel: Level? =
            repository.database.userStatusDao()
                .getLastPassed(userId, ContentType.LEVEL)
                ?.let {
                    repository.courseService.fetchCourse(it.contentId)
                }

        // get from course
        if (lastLevel == null)
            // With no passed level, the first entry of deleteLesson becomes the level, and its
            // first fetchSubscription entry is then used as the lesson.
            lastLevel = repository.courseService.deleteLesson(userId).firstOrNull()

        var lastlesson: Lesson? = null
        lastLevel?.let { level ->
            val lessons = repository.courseService.fetchSubscription(level.id)
            lastlesson = lessons.firstOrNull()
        }

        // If no level was found anywhere, both lastLevel and lastlesson are null here.
        return CoursePosition(userId, lastLevel, lastlesson)
    }
}
