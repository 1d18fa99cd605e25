package app.content.store

import app.db.model.DbLesson

/**
 * Lesson storage (LessonDaoImpl), under item names: findItem reads a lesson, findItemSuspend
 * deletes the lessons of a course, deleteItemsByStory deletes one lesson, getItemIdsByLesson and
 * getItemIdsByStory list the lesson ids of a course (all, and those with stories), getItemsByLesson
 * the lessons of a level.
 */
interface ItemStore {
    fun findItem(id: String): DbLesson?

    suspend fun findItemSuspend(str: String)

    fun deleteItemsByStory(storyId: String)

    fun getItemIdsByLesson(lessonId: String): List<String>

    fun getItemsByLesson(lessonId: String): List<DbLesson>

    fun getItemIdsByStory(storyId: String): List<String>

    fun insertItems(vararg items: DbLesson)
}
