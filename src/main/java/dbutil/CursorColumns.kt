package dbutil

import androidx.sqlite.SQLiteStatement

/** Column positions of a prepared query's result, looked up by column name. */
object CursorColumns {

    /** The position of the named column; throws IllegalArgumentException when the result has none. */
    @JvmStatic
    fun getColumnIndex(statement: SQLiteStatement, name: String): Int {
        val count = statement.getColumnCount()
        for (i in 0 until count) {
            if (statement.getColumnName(i) == name) return i
        }
        // A column can come back quoted with backticks.
        for (i in 0 until count) {
            if (statement.getColumnName(i) == "`$name`") return i
        }
        throw IllegalArgumentException("Column '$name' does not exist.")
    }

    @JvmStatic
    fun columnIndex(statement: SQLiteStatement, name: String): Int = getColumnIndex(statement, name)
}
