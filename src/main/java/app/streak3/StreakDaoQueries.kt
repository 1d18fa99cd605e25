/*
 * Each function returns a lambda that the DAO runs on an open SQLite connection. A lambda prepares
 * its statement, binds days and dates as longs through the converters, steps it, and closes it
 * through use. readEntry turns each result row into a StreakEntry by finding its columns by name
 * and decoding the two freeze lists with the DAO's JSON list converter.
 */
package app.streak3

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.convert.DateConverters
import app.convert.DurationConverters
import app.time.Day
import streakdata.StreakEntry
import java.util.Date

/**
 * The streak DAO's own statements: the rows changed since a time, the last streak starting on or
 * before a day, inserting rows, and deleting the streaks of a day range.
 */
internal object StreakDaoQueries {

    fun streaksSince(dao: StreakDaoImpl, since: Date): (SQLiteConnection) -> List<StreakEntry> = { connection ->
        connection.prepare("SELECT * FROM streak WHERE updated_at > ? ORDER BY first_day").use { statement ->
            statement.bindLongOrNull(1, DateConverters.toTimestamp(since))
            val rows = ArrayList<StreakEntry>()
            while (statement.step()) {
                rows.add(statement.readEntry(dao))
            }
            rows
        }
    }

    /**
     * Gives the streak with the latest first day on or before day, or null when none starts that
     * early. That streak may have ended before day, because last_day is not checked.
     */
    fun streakBefore(dao: StreakDaoImpl, day: Day): (SQLiteConnection) -> StreakEntry? = { connection ->
        connection.prepare("SELECT * FROM streak WHERE first_day <= ? ORDER BY first_day DESC LIMIT 1").use { statement ->
            statement.bindLongOrNull(1, DurationConverters.toMillis(day))
            if (statement.step()) statement.readEntry(dao) else null
        }
    }

    fun insertAll(dao: StreakDaoImpl, streaks: Array<out StreakEntry>): (SQLiteConnection) -> Unit = { connection ->
        dao.insertAdapter.insert(connection, streaks)
    }

    /** Deletes the streaks that cover [rangeStart] or start within [rangeStart]..[rangeEnd]. */
    fun deleteBetween(rangeStart: Day, rangeEnd: Day): (SQLiteConnection) -> Unit = { connection ->
        connection.prepare(
            "DELETE FROM streak WHERE (first_day <= ? AND last_day >= ?) OR (first_day >= ? AND first_day <= ?)"
        ).use { statement ->
            statement.bindLongOrNull(1, DurationConverters.toMillis(rangeStart))
            // For the range 3..10, a streak 1..4 matches the first test and a streak 5..12 the
            // second, while 12..15 and 1..2 are kept.
            statement.bindLongOrNull(2, DurationConverters.toMillis(rangeStart))
            statement.bindLongOrNull(3, DurationConverters.toMillis(rangeStart))
            statement.bindLongOrNull(4, DurationConverters.toMillis(rangeEnd))
            // A single step runs the DELETE, which returns no rows.
            statement.step()
        }
    }

    private fun SQLiteStatement.bindLongOrNull(index: Int, value: Long?) {
        // A converter that gives null is bound as SQL NULL, not as 0.
        if (value == null) bindNull(index) else bindLong(index, value)
    }

    private fun SQLiteStatement.longOrNull(index: Int): Long? = if (isNull(index)) null else getLong(index)

    private fun SQLiteStatement.readEntry(dao: StreakDaoImpl): StreakEntry {
        // Columns are looked up by name on every row, so the column order of SELECT * does not
        // matter. A missing column throws.
        val freezePoints = getColumnIndexOrThrow(this, "freeze_points")
        val freezes = getColumnIndexOrThrow(this, "freezes")
        // NULL columns reach the converters as null, not as 0 or an empty string.
        return StreakEntry(
            DurationConverters.toDuration(longOrNull(getColumnIndexOrThrow(this, "first_day"))),
            DurationConverters.toDuration(longOrNull(getColumnIndexOrThrow(this, "last_day"))),
            dao.intListConverter.fromJson(if (isNull(freezePoints)) null else getText(freezePoints)),
            dao.intListConverter.fromJson(if (isNull(freezes)) null else getText(freezes)),
            DateConverters.toDate(longOrNull(getColumnIndexOrThrow(this, "updated_at")))
        )
    }
}
