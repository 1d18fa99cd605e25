package app.content.store

import app.db.model.DbStory

/**
 * Story storage; findByIdSuspend deletes the stories of a course, getIdsSuspend those of a lesson.
 */
interface StoryDao {
    fun findById(id: String): DbStory?

    suspend fun findByIdSuspend(id: String)

    fun deleteById(id: String)

    fun getByLesson(lessonId: String): List<DbStory>

    suspend fun getIdsSuspend(lessonId: String)

    fun insertAll(vararg stories: DbStory)
}
