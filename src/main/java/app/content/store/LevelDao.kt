package app.content.store

import app.db.model.DbLevel

/**
 * Level storage; LevelDaoImpl returns getByCourse results sorted by list_order. findByIdSuspend
 * deletes the levels of a course.
 */
interface LevelDao {
    fun findById(id: String): DbLevel?

    suspend fun findByIdSuspend(id: String)

    fun deleteById(id: String)

    fun getLevelIds(id: String): List<String>

    fun insertAll(vararg levels: DbLevel)

    fun getByCourse(courseId: String): List<DbLevel>
}
