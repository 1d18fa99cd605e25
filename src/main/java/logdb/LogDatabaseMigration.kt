/*
 * Gives Room the schema of the log database at version 4. createAllTables builds the "log" table
 * and the room_master_table that holds the identity hash. onValidateSchema checks that an existing
 * table matches the expected columns, and dropAllTables removes the log table. The create, open
 * and migrate hooks do nothing.
 */
package logdb

import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * Opens log.db at version 4 for [ir.caldenix.logger.data.datasource.db.LogDatabase_Impl]: creates the "log" table
 * on a new install and checks its columns after the migrations of
 * [ir.caldenix.logger.data.datasource.db.LogDatabase] have run.
 */
class LogDatabaseMigration(@Suppress("UNUSED_PARAMETER") database: RoomDatabase) :
    RoomOpenDelegate(4, IDENTITY_HASH, IDENTITY_HASH) {

    override fun createAllTables(connection: SQLiteConnection) {
        // The column names, types and NOT NULL flags here must match the list in onValidateSchema.
        // Otherwise a fresh database fails its own validation.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`timestamp` INTEGER NOT NULL, `name` TEXT NOT NULL, `user_flow` TEXT, `params` TEXT NOT NULL, " +
                "`client_id` TEXT NOT NULL, `client_version` INTEGER NOT NULL, `sdk_version` INTEGER NOT NULL, " +
                "`device_id` TEXT NOT NULL, `android_id` TEXT, `advertising_id` TEXT, `adtrace_id` TEXT, " +
                "`caldenix_id` TEXT)"
        )
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Row 42 stores the identity hash. The same constant is passed to the superclass as both
        // the identity hash and the legacy hash.
        connection.execSQL(
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')"
        )
    }

    override fun dropAllTables(connection: SQLiteConnection) {
        // Drops only the log table; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `log`")
    }

    override fun onCreate(connection: SQLiteConnection) {}

    override fun onOpen(connection: SQLiteConnection) {}

    override fun onPreMigrate(connection: SQLiteConnection) {}

    override fun onPostMigrate(connection: SQLiteConnection) {}

    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val columns = linkedMapOf<String, TableInfo.Column>()
        // Adds one expected column. A primaryKey of 0 means the column is not in the key, and 1
        // marks it as the first key column.
        fun column(name: String, type: String, notNull: Boolean, primaryKey: Int = 0) {
            columns[name] = TableInfo.Column(name, type, notNull, primaryKey, null, TableInfo.CREATED_FROM_ENTITY)
        }
        column("id", "INTEGER", true, 1)
        column("timestamp", "INTEGER", true)
        column("name", "TEXT", true)
        column("user_flow", "TEXT", false)
        column("params", "TEXT", true)
        column("client_id", "TEXT", true)
        column("client_version", "INTEGER", true)
        column("sdk_version", "INTEGER", true)
        column("device_id", "TEXT", true)
        column("android_id", "TEXT", false)
        column("advertising_id", "TEXT", false)
        column("adtrace_id", "TEXT", false)
        column("caldenix_id", "TEXT", false)
        // The expected table has no foreign keys or indices, so any extra index or foreign key on
        // the stored table also fails the comparison.
        val expected = TableInfo("log", columns, emptySet(), emptySet())
        val existing = TableInfo.read(connection, "log")
        // A mismatch in any column's type, nullability or key position fails validation. The
        // message shows the expected and the found table.
        return if (expected == existing) ValidationResult(true, null)
        else ValidationResult(false, "log(app.log.DbLog).\n Expected:\n$expected\n Found:\n$existing")
    }

    private companion object {
        const val IDENTITY_HASH = "5d1f4c0e8b9a4a7f2c3e6b1d0a9f8e7c"
    }
}
