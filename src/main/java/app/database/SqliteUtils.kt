package app.database

import android.database.sqlite.SQLiteDatabase

fun SQLiteDatabase.hasColumn(tableName: String, columnName: String): Boolean {
    val cursor = rawQuery("PRAGMA table_info($tableName)", null)
    cursor.use {
        val name = it.getColumnIndex("name")
        // A result without a "name" column yields false.
        return if (name != -1) {
            val strings = buildList<String>(it.count) {
                while (it.moveToNext()) {
                    add(it.getString(name))
                }
            }
            // Exact, case-sensitive match on the column name.
            columnName in strings
        } else {
            false
        }
    }
}

fun SQLiteDatabase.dropTable(tableName: String) {
    // IF EXISTS makes dropping a missing table a no-op rather than an error.
    execSQL("DROP TABLE IF EXISTS $tableName")
}
