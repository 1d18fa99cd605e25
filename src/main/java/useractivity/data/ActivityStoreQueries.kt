/*
 * Builds the activity store's statements as functions of a SQLiteConnection; nothing touches the
 * database until the caller applies one to a connection. A Day is bound as millis through
 * DurationConverters.toMillis and read back with toDuration. Rows are rebuilt by readActivity,
 * which finds columns by name, while dayTotals reads its aggregate row by position.
 */
package useractivity.data

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.convert.DateConverters
import app.convert.DurationConverters
import app.time.Day
import model.DailyActivity
import model.DayActivityTotals

/**
 * The activity store's statements: the unsynced rows, the unsynced row of a day, a day's totals, and
 * inserting and deleting rows.
 */
internal object ActivityStoreQueries {

    fun insertAll(store: ActivityStoreImpl, activities: Array<out DailyActivity>): (SQLiteConnection) -> Unit = { connection ->
        store.insertAdapter.insert(connection, activities)
    }

    fun delete(store: ActivityStoreImpl, activities: Array<out DailyActivity>): (SQLiteConnection) -> Unit = { connection ->
        store.deleteAdapter.handleMultiple(connection, activities)
    }

    /** Only rows not yet synced are returned: the ones a sync sends. */
    fun getAll(): (SQLiteConnection) -> List<DailyActivity> = { connection ->
        connection.prepare("SELECT * FROM daily_activity WHERE synced = 0 ORDER BY day").use { statement ->
            val rows = ArrayList<DailyActivity>()
            // step() moves to the next row and gives false after the last one. The list therefore
            // holds every unsynced row in ascending day order, or is empty.
            while (statement.step()) {
                rows.add(statement.readActivity())
            }
            rows
        }
    }

    /** Only rows not yet synced are returned. */
    fun getUnsynced(day: Day): (SQLiteConnection) -> DailyActivity? = { connection ->
        connection.prepare("SELECT * FROM daily_activity WHERE day = ? AND synced = ? LIMIT 1").use { statement ->
            statement.bindLongOrNull(1, DurationConverters.toMillis(day))
            // synced is stored as 0 or 1. readActivity reads any nonzero value as true.
            statement.bindLong(2, 0L)
            // LIMIT 1 means at most one row is read. When the day has no unsynced row, the result
            // is null.
            if (statement.step()) statement.readActivity() else null
        }
    }

    /** Because of GROUP BY, a day with no rows returns no row at all, and the result is null. */
    fun dayTotals(day: Day): (SQLiteConnection) -> DayActivityTotals? = { connection ->
        connection.prepare(
            """
        SELECT day,
               SUM(study_time_spent) AS study_time_spent,
               SUM(glossary_time_spent) AS glossary_time_spent,
               SUM(word_review_time_spent) AS word_review_time_spent,
               SUM(book_reading_time_spent) AS book_reading_time_spent,
               SUM(book_playing_time_spent) AS book_playing_time_spent,
               SUM(practice_count) AS practice_count,
               SUM(word_review_count) AS word_review_count
        FROM daily_activity
        WHERE day = ?
        GROUP BY day
    """
        ).use { statement ->
            statement.bindLongOrNull(1, DurationConverters.toMillis(day))
            // Positions follow the SELECT list: 0 is the day, and 1 to 7 are the sums in the order
            // they are written.
            if (statement.step()) {
                // The two counts are narrowed with toInt, which keeps only the low 32 bits if a
                // sum exceeds Int's range.
                DayActivityTotals(
                    DurationConverters.toDuration(statement.longOrNull(0)),
                    statement.getLong(1),
                    statement.getLong(2),
                    statement.getLong(3),
                    statement.getLong(4),
                    statement.getLong(5),
                    statement.getLong(6).toInt(),
                    statement.getLong(7).toInt(),
                )
            } else {
                null
            }
        }
    }

    /**
     * A null value binds SQL NULL. Because "day = NULL" is never true in SQL, a null day matches
     * no row.
     */
    private fun SQLiteStatement.bindLongOrNull(index: Int, value: Long?) {
        if (value == null) bindNull(index) else bindLong(index, value)
    }

    /**
     * getLong gives 0 for a NULL column, so the null check keeps a missing value apart from a real
     * zero.
     */
    private fun SQLiteStatement.longOrNull(index: Int): Long? = if (isNull(index)) null else getLong(index)

    /**
     * Columns are found by name, so the column order of SELECT * does not matter. A missing column
     * makes getColumnIndexOrThrow throw.
     */
    private fun SQLiteStatement.readActivity(): DailyActivity = DailyActivity(
        DurationConverters.toDuration(longOrNull(getColumnIndexOrThrow(this, "day"))),
        getLong(getColumnIndexOrThrow(this, "synced")) != 0L,
        getLong(getColumnIndexOrThrow(this, "study_time_spent")),
        getLong(getColumnIndexOrThrow(this, "glossary_time_spent")),
        getLong(getColumnIndexOrThrow(this, "word_review_time_spent")),
        getLong(getColumnIndexOrThrow(this, "book_reading_time_spent")),
        getLong(getColumnIndexOrThrow(this, "book_playing_time_spent")),
        getLong(getColumnIndexOrThrow(this, "practice_count")).toInt(),
        getLong(getColumnIndexOrThrow(this, "word_review_count")).toInt(),
        DateConverters.toDate(longOrNull(getColumnIndexOrThrow(this, "updated_at"))),
    )
}
