package app.content.store

import app.db.model.DbCourse

/**
 * Course storage: lookup by id, bulk insert, and a suspending delete by id.
 */
interface CourseDao {
    fun findById(id: String): DbCourse?

    fun insertAll(vararg courses: DbCourse)

    suspend fun findByIdSuspend(id: String)
}
