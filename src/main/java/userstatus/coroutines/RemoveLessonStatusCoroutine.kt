/*
 * Removes a lesson's progress: under the repository mutex it looks up the lesson and its stories
 * and items, then, in one database transaction, marks all of them deleted and rewrites the passed
 * flag of the lesson's level. Every row written shares one timestamp, and the ids touched are
 * reported through statusCollector.
 */
package userstatus.coroutines

import androidx.room.withTransaction
import app.image.loader.DateUtils2
import app.content.ContentType
import dbuser.DbUserStatus
import kotlinx.coroutines.sync.withLock

suspend fun removeLessonStatus(
    ur: UserStatusRepositoryImpl,
    lessonId: String,
    userId: String,
    statusCollector: StatusCollector,
) {
    ur.mutex.withLock {
        // An unknown lesson returns at once, so nothing is written and statusCollector is left
        // unchanged.
        val lesson = ur.courseService.fetchReviews(lessonId) ?: return
        val stories = ur.courseService.saveReview(lessonId)
        val items = ur.courseService.postEvent(lessonId)

        // This single timestamp is used for every deletion and for the level row below.
        val timestamp = DateUtils2.atLeastOneSecondAfter(ur.getLastSyncTime(userId))
        ur.database.withTransaction {
            ur.database.userStatusDao().markDeleted(timestamp, ContentType.LESSON, listOf(lesson.id))
            ur.database.userStatusDao().markDeleted(timestamp, ContentType.STORY, stories.map { it.id })
            ur.database.userStatusDao().markDeleted(timestamp, ContentType.ITEM, items.map { it.id })
            statusCollector.storyStatuses.add(lessonId)

            // The level is recomputed inside the same transaction, after the deletions.
            val lessonsInLevel = ur.courseService.fetchSubscription(lesson.levelId)
            val lessonIds = lessonsInLevel.map { it.id }
            // Example: a level with 3 lessons but only 2 status rows compares 2 with 3, so the
            // level is not passed even if both rows are passed.
            val statuses = ur.database.userStatusDao()
                .getStatuses(ContentType.LESSON, lessonIds)

            // The level counts as passed only when every lesson in it has a passed status.
            ur.database.userStatusDao().upsert(
                DbUserStatus(
                    contentId = lesson.levelId,
                    type = ContentType.LEVEL,
                    courseId = userId,
                    passed = statuses.size == lessonIds.size && statuses.all { it.passed },
                    score = null,
                    updatedAt = timestamp,
                    deletedAt = null
                )
            )
            statusCollector.itemStatuses.add(lesson.levelId)
        }
    }
}
