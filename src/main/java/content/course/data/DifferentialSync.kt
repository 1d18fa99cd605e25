/*
 * Walks the changed levels, lessons, stories, items and grammars in that order. Each row is
 * deleted by uid or inserted as its mapped entity, and ids go into the shared CourseSyncState.
 * Stories and items also set state.dirty; grammar rows record nothing.
 */
package content.course.data

import app.api.CourseSyncData
import app.api.toItemModel
import app.db.model.DbCourse
import app.lesson.toLessonEntity
import app.level.toLevelEntity
import app.story.toStoryEntity
import app.util2.toEntity

/**
 * Applies the rows that changed since the last sync: rows with a deletion date are removed, the
 * others inserted or replaced; the course row takes the new sync date.
 */
internal suspend fun ContentRepositoryImpl.applyDifferentialSync(
    courseId: String,
    data: CourseSyncData,
    state: CourseSyncState
) {
    val db = database
    for (level in data.levels) {
        if (level.hasDeletedAt) db.courseDao().deleteById(level.uid) else db.courseDao().insertAll(level.toLevelEntity())
        state.lessonIds.add(level.uid)
    }
    for (lesson in data.lessons) {
        if (lesson.isDeleted) db.bookmarkDao().deleteItemsByStory(lesson.uid) else db.bookmarkDao().insertItems(lesson.toLessonEntity())
        state.itemIds.add(lesson.uid)
    }
    for (story in data.stories) {
        if (story.hasDeletedAt) db.progressDao().deleteById(story.uid) else db.progressDao().insertAll(story.toStoryEntity())
        // The owning lesson's uid is recorded, not the story's own, so a deleted story still names
        // its lesson.
        state.itemIds.add(story.lessonUid)
        state.dirty = true
    }
    for (item in data.items) {
        if (item.isDeleted) db.quizDao().deleteItem(item.uid) else db.quizDao().insertItems(item.toItemModel())
        state.itemIds.add(item.lessonUid)
        state.dirty = true
    }
    for (grammar in data.grammars) {
        if (grammar.isDeleted) db.noteDao().deleteStory(grammar.uid) else db.noteDao().insertGrammars(grammar.toEntity())
    }
    // Written last, so if an earlier DAO call throws, the course row is not updated.
    db.lessonDao().insertAll(DbCourse(courseId, data.dataset, data.dataStructure, data.generatedAt))
}
