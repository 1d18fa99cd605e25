package app.progress.dao

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.content.ContentType
import app.convert.DateConverters
import dbuser.DbUserStatus

/**
 * The user_status reads of UserStatusDaoImpl.getStatusesSince and getLastPassed (their SQL as the merged query
 * classes StreakRangeTask and ActivityQuery hold it, whose other branches read other databases). [args] are
 * bound in order; [single] gives the first row or null instead of the list.
 */
class StatusRowsQuery(private val sql: String, private val single: Boolean, private vararg val args: Any?) : (SQLiteConnection) -> Any? {

    override fun invoke(connection: SQLiteConnection): Any? {
        val statement = connection.prepare(sql)
        try {
            args.forEachIndexed { i, arg ->
                when (arg) {
                    null -> statement.bindNull(i + 1)
                    is Long -> statement.bindLong(i + 1, arg)
                    else -> statement.bindText(i + 1, arg.toString())
                }
            }
            val rows = mutableListOf<DbUserStatus>()
            while (statement.step()) rows += statement.row()
            return if (single) rows.firstOrNull() else rows
        } finally {
            statement.close()
        }
    }

    private fun SQLiteStatement.row(): DbUserStatus {
        val names = (0 until getColumnCount()).associateBy { getColumnName(it) }
        fun long(name: String) = names.getValue(name).let { if (isNull(it)) null else getLong(it) }
        return DbUserStatus(
            getText(names.getValue("content_id")),
            ContentType.parseContentType(getText(names.getValue("type"))),
            getText(names.getValue("course_id")),
            long("completed") != 0L,
            names.getValue("score").let { if (isNull(it)) null else getDouble(it).toFloat() },
            DateConverters.toDate(long("updated_at")),
            DateConverters.toDate(long("deleted_at")),
        )
    }

    companion object {
        /** Rows of a course updated after a time, and every soft-deleted row. */
        const val SINCE = "\n        SELECT * FROM user_status\n        WHERE course_id = ? AND (updated_at > ? OR deleted_at IS NOT null)\n    "

        /** The latest status of a type in a course. */
        const val LATEST = "\n        SELECT * FROM user_status\n        WHERE course_id = ? AND type = ? AND deleted_at IS NULL\n        ORDER BY updated_at DESC LIMIT 1\n    "
    }
}
