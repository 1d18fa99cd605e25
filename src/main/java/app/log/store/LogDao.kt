package app.log.store

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import app.log.DbLog

/**
 * The rows of log.db's "log" table: events waiting to be sent by the flush worker.
 * Implemented by [logdao.LogDaoImpl].
 */
@Dao
interface LogDao {

    /** The oldest [size] rows, in insertion order. */
    @Query("SELECT * FROM log LIMIT :size")
    suspend fun getLogs(size: Int): List<DbLog>

    @Insert
    suspend fun insert(log: DbLog)

    /** Removes every row up to and including the row [id]: the ones a flush has sent. */
    @Query("DELETE FROM log WHERE id <= :id")
    suspend fun deleteUpTo(id: Int)

    @Query("DELETE FROM log")
    suspend fun clearAll()
}
