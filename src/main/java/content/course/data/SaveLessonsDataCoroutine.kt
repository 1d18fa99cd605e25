/*
 * Saves downloaded lesson files into the local database and records each touched lesson id in the
 * shared CourseSyncState. Afterwards the course row's syncAt moves back to the oldest file's
 * generatedAt and is never moved forward.
 */
package content.course.data

import app.api.LessonData
import app.api.toItemModel
import app.story.toStoryEntity
import logging.AppLog

internal suspend fun saveLessonsData(
    repo: ContentRepositoryImpl,
    courseId: String,
    stories: List<LessonData>,
    clearFirst: Boolean,
    state: CourseSyncState
) {
    val db = repo.database
    val context = db.lessonDao().findById(courseId)
    // Without the course row, nothing is saved.
    if (context == null) {
        AppLog.log("a", "Course context matching '${courseId}' was not found in local DB!")
        return
    }
    for (storyFile in stories) {
        if (clearFirst) {
            val targetId = run {
                val story = storyFile.stories.firstOrNull()
                val quiz = storyFile.items.firstOrNull()
                // The lesson id comes from the first story, or else from the first item; a file
                // with neither skips the clearing step.
                story?.lessonUid ?: quiz?.lessonUid
            }
            if (targetId != null) {
                db.progressDao().getIdsSuspend(targetId)
                db.quizDao().deleteItemsByIds(targetId)
                state.itemIds.add(targetId)
                state.dirty = true
            }
        }
        for (m in storyFile.stories) {
            db.progressDao().insertAll(m.toStoryEntity())
            state.itemIds.add(m.lessonUid)
        }
        for (n in storyFile.items) {
            db.quizDao().insertItems(n.toItemModel())
            state.dirty = true
            state.itemIds.add(n.lessonUid)
        }
    }
    // For example, files generated at 50 and 80 with syncAt 60 give 50, and no files at all keep
    // 60.
    var minCreated = stories.minOfOrNull { it.generatedAt } ?: context.syncAt
    if (minCreated > context.syncAt) {
        minCreated = context.syncAt
    }
    db.lessonDao().insertAll(context.copy(syncAt = minCreated))
}
