/*
 * Reads and writes the "log" table with prepared statements on the Room database's connections.
 * Each method runs its work through performSuspending. The flags mark getLogs as a read-only call
 * without a transaction and every write as a transaction.
 */
package logdao

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import app.log.DbLog
import app.log.store.LogDao
import app.log.store.LogQueryFunction

/** The [LogDao] of [ir.caldenix.logger.data.datasource.db.LogDatabase_Impl], over the database's connections. */
class LogDaoImpl(private val db: RoomDatabase) : LogDao {

    @Suppress("UNCHECKED_CAST")
    override suspend fun getLogs(size: Int): List<DbLog> =
        performSuspending(db, true, false) { LogQueryFunction(size, 0).invoke(it) as List<DbLog> }

    /**
     * Values are bound in the order of the column list. The timestamp is stored as epoch
     * milliseconds and params as its toString text. Nullable fields go through bindTextOrNull, so
     * a null becomes SQL NULL.
     */
    override suspend fun insert(log: DbLog) = performSuspending(db, false, true) { connection ->
        connection.prepare(
            "INSERT INTO log (timestamp, name, user_flow, params, client_id, client_version, sdk_version, " +
                "device_id, android_id, advertising_id, adtrace_id, caldenix_id) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"
        ).use { statement ->
            statement.bindLong(1, log.timestamp.time)
            statement.bindText(2, log.name)
            statement.bindTextOrNull(3, log.userFlow)
            statement.bindText(4, log.params.toString())
            statement.bindText(5, log.clientId)
            statement.bindLong(6, log.clientVersion.toLong())
            statement.bindLong(7, log.sdkVersion.toLong())
            statement.bindText(8, log.deviceId)
            statement.bindTextOrNull(9, log.androidId)
            statement.bindTextOrNull(10, log.advertisingId)
            statement.bindTextOrNull(11, log.adtraceId)
            statement.bindTextOrNull(12, log.caldenixId)
            statement.step()
        }
        // Returns Unit rather than the Boolean that step() gives back from use.
        Unit
    }

    /**
     * Deletes every row whose id is at most id. With id 50, rows 1 through 50 go and later rows
     * stay.
     */
    override suspend fun deleteUpTo(id: Int) = performSuspending(db, false, true) { connection ->
        connection.prepare("DELETE FROM log WHERE id <= ?").use { statement ->
            statement.bindLong(1, id.toLong())
            statement.step()
        }
        Unit
    }

    override suspend fun clearAll() = performSuspending(db, false, true) { connection ->
        connection.prepare("DELETE FROM log").use { it.step() }
        Unit
    }

    /**
     * Binds SQL NULL for a null value, because bindText takes only non-null text.
     */
    private fun androidx.sqlite.SQLiteStatement.bindTextOrNull(index: Int, value: String?) {
        if (value == null) bindNull(index) else bindText(index, value)
    }
}
