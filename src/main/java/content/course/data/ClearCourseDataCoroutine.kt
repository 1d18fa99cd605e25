/*
 * Replaces a course's locally stored content with a freshly synced copy and records what changed
 * in the shared CourseSyncState. It reads the current level and item ids first, so the state lists
 * both the old and the new ids, then writes the course row followed by each level, lesson and
 * grammar entry.
 */
package content.course.data

import app.api.CourseSyncData
import app.util2.toEntity
import app.lesson.toLessonEntity
import app.level.toLevelEntity
import logging.AppLog
import app.db.model.DbCourse

internal suspend fun clearCourseData(
    repo: ContentRepositoryImpl,
    courseId: String,
    state: CourseSyncState,
    syncData: CourseSyncData
) {
    val db = repo.database
    AppLog.log("a", "Clearing course data, course_id=$courseId")
    // These are read before the deletes below, so ids that vanish in this sync still show up as
    // changed.
    val existingLevelIds = db.courseDao().getLevelIds(courseId)
    val existingLessonIds = db.bookmarkDao().getItemIdsByLesson(courseId)
    db.noteDao().deleteByCourseId(courseId)
    db.quizDao().deleteItemsByLesson(courseId)
    db.progressDao().findByIdSuspend(courseId)
    db.bookmarkDao().findItemSuspend(courseId)
    db.courseDao().findByIdSuspend(courseId)
    db.lessonDao().findByIdSuspend(courseId)
    state.lessonIds.addAll(existingLevelIds)
    state.itemIds.addAll(existingLessonIds)
    state.dirty = true
    db.lessonDao().insertAll(
        DbCourse(
            id = courseId,
            dataset = syncData.dataset,
            dataStructure = syncData.dataStructure,
            syncAt = syncData.generatedAt
        )
    )
    for (level in syncData.levels) {
        db.courseDao().insertAll(level.toLevelEntity())
        state.lessonIds.add(level.uid)
    }
    for (lesson in syncData.lessons) {
        db.bookmarkDao().insertItems(lesson.toLessonEntity())
        state.itemIds.add(lesson.uid)
    }
    for (grammar in syncData.grammars) {
        db.noteDao().insertGrammars(grammar.toEntity())
    }
}
