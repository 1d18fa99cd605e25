package migration

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/** Migrations of user_activity.db. */
object ActivityMigrations {

    /** Version 2 added the practice and word review counts to `daily_activity`. */
    @JvmField
    val ALL: Migration = object : Migration(1, 2) {
        override fun migrate(connection: SQLiteConnection) {
            connection.execSQL("ALTER TABLE daily_activity ADD COLUMN practice_count INTEGER NOT NULL DEFAULT 0")
            connection.execSQL("ALTER TABLE daily_activity ADD COLUMN word_review_count INTEGER NOT NULL DEFAULT 0")
        }
    }
}
