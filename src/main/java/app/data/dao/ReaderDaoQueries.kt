/*
 * Builds functions that take a SQLiteConnection and run one statement on it, so nothing touches
 * the database until the caller invokes the returned lambda on a connection it already holds. The
 * read builders bind their varargs in order to the 1-based placeholders through bindAny, step
 * through every row and map each row by column name into a DbMyBook or DbReadingLog. The batch
 * writers prepare one statement, then reset, bind and step it once per item. Each statement is
 * closed by use when its block ends, including when a bind or step throws.
 */
package app.data.dao

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.convert.DateConverters
import app.message.FileInfo
import app.routing.AppGson
import com.google.gson.reflect.TypeToken
import ir.caldenix.reader.data.datasource.db.model.DbMyBook
import ir.caldenix.reader.data.datasource.db.model.DbReadingLog
import reader.model.ReadPosition
import java.util.Date

/**
 * The reader DAOs' statements over my_book and reading_log; object columns are stored as JSON text
 * and dates as millisecond timestamps.
 */
internal object ReaderDaoQueries {

    /**
     * A getter, so each use reads whatever instance AppGson.gson holds at that moment.
     */
    private val gson get() = AppGson.gson

    /**
     * For example, books("SELECT * FROM my_book WHERE id = ?", "b1") binds "b1" at index 1 once
     * the lambda runs.
     */
    fun books(sql: String, vararg args: Any?): (SQLiteConnection) -> List<DbMyBook> = { connection ->
        connection.prepare(sql).use { statement ->
            args.forEachIndexed { i, arg -> statement.bindAny(i + 1, arg) }
            val rows = ArrayList<DbMyBook>()
            // step returns false after the last row, so a query that matches nothing gives an
            // empty list.
            while (statement.step()) rows.add(statement.readBook())
            rows
        }
    }

    fun logs(sql: String, vararg args: Any?): (SQLiteConnection) -> List<DbReadingLog> = { connection ->
        connection.prepare(sql).use { statement ->
            args.forEachIndexed { i, arg -> statement.bindAny(i + 1, arg) }
            val rows = ArrayList<DbReadingLog>()
            while (statement.step()) rows.add(statement.readLog())
            rows
        }
    }

    /** Runs an UPDATE or DELETE and returns the count of changed rows. */
    fun update(sql: String, vararg args: Any?): (SQLiteConnection) -> Int = { connection ->
        connection.prepare(sql).use { statement ->
            args.forEachIndexed { i, arg -> statement.bindAny(i + 1, arg) }
            // One step runs the statement; its result is not used, because the count comes from
            // changes() queried next on the same connection, and 0 is returned if that query
            // yields no row.
            statement.step()
        }
        connection.prepare("SELECT changes()").use { if (it.step()) it.getLong(0).toInt() else 0 }
    }

    /**
     * INSERT OR REPLACE means a row that conflicts with a stored one on a unique key, such as a
     * book whose id is already stored, takes its place.
     */
    fun insertBooks(books: Array<out DbMyBook>): (SQLiteConnection) -> Unit = { connection ->
        connection.prepare(
            "INSERT OR REPLACE INTO `my_book` (`id`,`title`,`title_l1`,`authors`,`cover`,`level`,`audio_accent`,`file_info`,`is_free`,`chapters_words_count`,`audio_files_map`,`last_read_time`,`reading_duration`,`last_read_position`,`updated_at`,`deleted_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
        ).use { statement ->
            for (b in books) {
                // The statement is reset and its bindings cleared so the previous book's values
                // cannot carry over into this row.
                statement.reset()
                statement.clearBindings()
                // The order of this list must match the sixteen columns named in the INSERT, since
                // values are bound by position.
                listOf<Any?>(
                    b.id, b.title, b.titleL1, json(b.authors), json(b.cover), b.level, b.audioAccent,
                    json(b.fileInfo), b.isFree, json(b.chaptersWordsCount), json(b.audioFilesMap),
                    b.lastReadTime, b.readingDuration, json(b.lastReadPosition), b.updatedAt, b.deletedAt
                ).forEachIndexed { i, arg -> statement.bindAny(i + 1, arg) }
                statement.step()
            }
        }
    }

    /**
     * A book whose id is not stored deletes nothing and raises no error.
     */
    fun deleteBooks(books: Array<out DbMyBook>): (SQLiteConnection) -> Unit = { connection ->
        connection.prepare("DELETE FROM `my_book` WHERE `id` = ?").use { statement ->
            for (b in books) {
                statement.reset()
                statement.bindText(1, b.id)
                statement.step()
            }
        }
    }

    /**
     * nullif(?, 0) turns a bound id of 0 into NULL, so only nonzero ids are written as given.
     */
    fun insertLogs(logs: Array<out DbReadingLog>): (SQLiteConnection) -> Unit = { connection ->
        connection.prepare(
            "INSERT OR REPLACE INTO `reading_log` (`book_id`,`read_time`,`reading_duration`,`read_position`,`session_closed`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))"
        ).use { statement ->
            for (l in logs) {
                statement.reset()
                // The id is widened to Long so bindAny binds it as an integer that nullif can
                // compare with 0.
                listOf<Any?>(l.bookId, l.readTime, l.duration, json(l.position), l.sessionClosed, l.id.toLong())
                    .forEachIndexed { i, arg -> statement.bindAny(i + 1, arg) }
                statement.step()
            }
        }
    }

    /**
     * null stays null, so the column gets SQL NULL rather than the JSON text "null".
     */
    private fun json(value: Any?): String? = value?.let { gson.toJson(it) }

    /**
     * A Boolean is stored as 1 or 0 and a Date as millis; any other type throws, which is why
     * object columns pass through json first.
     */
    private fun SQLiteStatement.bindAny(index: Int, value: Any?) {
        when (value) {
            null -> bindNull(index)
            is String -> bindText(index, value)
            is Boolean -> bindLong(index, if (value) 1 else 0)
            is Int -> bindLong(index, value.toLong())
            is Long -> bindLong(index, value)
            is Date -> bindLong(index, DateConverters.toTimestamp(value))
            else -> throw IllegalArgumentException("unsupported argument $value")
        }
    }

    /**
     * The column is looked up by name on each call, and a name the result lacks throws.
     */
    private fun SQLiteStatement.text(column: String): String? =
        getColumnIndexOrThrow(this, column).let { if (isNull(it)) null else getText(it) }

    private fun SQLiteStatement.date(column: String): Date? =
        getColumnIndexOrThrow(this, column).let { if (isNull(it)) null else DateConverters.toDate(getLong(it)) }

    private fun SQLiteStatement.long(column: String): Long = getLong(getColumnIndexOrThrow(this, column))

    /**
     * id and title must not be NULL, or the !! throws; is_free is true for any nonzero value.
     */
    private fun SQLiteStatement.readBook(): DbMyBook = DbMyBook(
        text("id")!!,
        text("title")!!,
        text("title_l1"),
        text("authors")?.let { gson.fromJson(it, Array<String>::class.java) },
        text("cover")?.let { gson.fromJson(it, FileInfo::class.java) },
        text("level"),
        text("audio_accent"),
        text("file_info")?.let { gson.fromJson(it, FileInfo::class.java) },
        long("is_free") != 0L,
        text("chapters_words_count")?.let { gson.fromJson(it, IntArray::class.java) },
        text("audio_files_map")?.let { gson.fromJson<HashMap<String, String>>(it, object : TypeToken<HashMap<String, String>>() {}.type) },
        date("last_read_time"),
        long("reading_duration"),
        text("last_read_position")?.let { gson.fromJson(it, ReadPosition::class.java) },
        date("updated_at"),
        date("deleted_at")
    )

    /**
     * book_id and read_time must not be NULL, or the !! throws; the stored id is narrowed to Int.
     */
    private fun SQLiteStatement.readLog(): DbReadingLog = DbReadingLog(
        text("book_id")!!,
        date("read_time")!!,
        long("reading_duration"),
        gson.fromJson(text("read_position"), ReadPosition::class.java),
        long("session_closed") != 0L,
        long("id").toInt()
    )
}
