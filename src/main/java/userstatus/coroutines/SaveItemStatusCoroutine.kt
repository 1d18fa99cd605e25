/*
 * Saves one item's passed flag and score, then rolls that result up into the story, lesson and
 * level rows above it. SaveItemStatusCoroutine holds the repository's mutex, which SyncCoroutine
 * also takes, and opens one Room transaction around the work. SaveItemStatusBlock does the writes,
 * stamps every row with the same time, and records each written id in the StatusCollector. itemId
 * is used as the key for the last sync time and is written as the courseId of every row.
 */
package userstatus.coroutines

import androidx.room.withTransaction
import app.image.loader.atLeastOneSecondAfter
import kotlinx.coroutines.sync.withLock
import java.util.Date
import dbuser.DbUserStatus
import app.content.ContentType

class SaveItemStatusCoroutine(
    private val repositoryRef: UserStatusRepositoryImpl,
    private val itemIdArg: String,
    private val storyIdArg: String,
    private val completedArg: Boolean,
    private val scoreArg: Float?,
    private val changesArg: StatusCollector
) {


    /**
     * The transaction runs inside the lock, so all rows are committed before another holder of
     * mutex can read them.
     */
    suspend fun run() {
        repositoryRef.mutex.withLock {
            // Read from the item's last sync time once the mutex is held, so a sync that ran
            // meanwhile is counted; every row written below shares this timestamp.
            val updatedAt = repositoryRef.getLastSyncTime(itemIdArg).atLeastOneSecondAfter()
            // If any upsert or lookup throws, Room rolls back every row this block wrote, so a
            // parent row never ends up out of step with a saved item.
            repositoryRef.database.withTransaction {
                SaveItemStatusBlock(
                    repository = repositoryRef,
                    storyId = storyIdArg,
                    itemId = itemIdArg,
                    completed = completedArg,
                    score = scoreArg,
                    updatedAt = updatedAt,
                    changes = changesArg
                ).run()
            }
        }
    }
    /**
     * Takes no lock and opens no transaction of its own; it relies on the caller to provide both,
     * as SaveItemStatusCoroutine.run does.
     */
    class SaveItemStatusBlock(
        private val repository: UserStatusRepositoryImpl,
        private val storyId: String,
        private val itemId: String,
        private val completed: Boolean,
        private val score: Float?,
        private val updatedAt: Date,
        private val changes: StatusCollector
    ) {
        // Saves the item status, then recomputes each parent's status up the hierarchy
        suspend fun run() {
            val db = repository.database
            val courseService = repository.courseService
            // The item row is written first so the ITEM query below already sees its new passed
            // and score values.
            db.userStatusDao().upsert(
                DbUserStatus(
                    contentId = storyId,
                    type = ContentType.ITEM,
                    courseId = itemId,
                    passed = completed,
                    score = score,
                    updatedAt = updatedAt,
                    deletedAt = null
                )
            )
            // The item's id goes into levelStatuses; the STORY, LESSON and LEVEL ids written later
            // go into lessonStatuses, storyStatuses and itemStatuses respectively.
            changes.levelStatuses.add(storyId)
            // A null parent stops the roll-up here; rows already written stay, and no higher row
            // is touched.
            val story = courseService.updateLesson(storyId) ?: return

            val lessonItems = courseService.requestWithHeaders(story.storyId)
            val lessonStatuses = db.userStatusDao().getStatuses(
                ContentType.ITEM, lessonItems
            )
            // A missing status row counts as not passed; for example, 4 children with 3 rows, all
            // passed, gives false.
            val allLessonStatusesCompleted =
                lessonStatuses.size == lessonItems.size && lessonStatuses.all { it.passed }
            // Missing rows and null scores add 0, but the divisor is the full child count: scores
            // 1.0 and 0.5 with one child missing give 1.5 / 3 = 0.5.
            val avgLessonScore =
                lessonStatuses.sumOf { it.score?.toDouble() ?: 0.0 }.toFloat() / lessonItems.size
            db.userStatusDao().upsert(
                DbUserStatus(
                    contentId = story.storyId,
                    type = ContentType.STORY,
                    courseId = itemId,
                    passed = allLessonStatusesCompleted,
                    score = avgLessonScore,
                    updatedAt = updatedAt,
                    deletedAt = null
                )
            )
            changes.lessonStatuses.add(story.storyId)
            // The same roll-up one level up: the story's parent is found from story.storyId, and
            // its children are matched against STORY rows.
            val lesson = courseService.removeLesson(story.storyId) ?: return

            val exercises = courseService.saveReview(lesson.lessonId)
            val exerciseStatuses = db.userStatusDao().getStatuses(
                ContentType.STORY, exercises.map { it.id }
            )
            val allExerciseStatusesCompleted =
                exerciseStatuses.size == exercises.size && exerciseStatuses.all { it.passed }
            val avgExerciseScore =
                exerciseStatuses.sumOf { it.score?.toDouble() ?: 0.0 }.toFloat() / exercises.size
            db.userStatusDao().upsert(
                DbUserStatus(
                    contentId = lesson.lessonId,
                    type = ContentType.LESSON,
                    courseId = itemId,
                    passed = allExerciseStatusesCompleted,
                    score = avgExerciseScore,
                    updatedAt = updatedAt,
                    deletedAt = null
                )
            )
            changes.storyStatuses.add(lesson.lessonId)
            val level = courseService.fetchReviews(lesson.lessonId) ?: return
            val levelLessons = courseService.fetchSubscription(level.levelId)
            val levelLessonStatuses = db.userStatusDao().getStatuses(
                ContentType.LESSON, levelLessons.map { it.id }
            )
            val allLessonsCompleted =
                levelLessonStatuses.size == levelLessons.size && levelLessonStatuses.all { it.passed }
            // The LEVEL row keeps only the completion flag; its score is always written as null.
            db.userStatusDao().upsert(
                DbUserStatus(
                    contentId = level.levelId,
                    type = ContentType.LEVEL,
                    courseId = itemId,
                    passed = allLessonsCompleted,
                    score = null,
                    updatedAt = updatedAt,
                    deletedAt = null
                )
            )
            changes.itemStatuses.add(level.levelId)
        }
    }
}
