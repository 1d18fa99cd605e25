/*
 * Upgrades the log table from schema 1 to 2 by adding seven columns, with the non-null ones filled
 * for existing rows by values fixed when the migration runs.
 */
package app.db.migration

import android.os.Build
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.image.loader.DeviceUtils
import ir.caldenix.base.app.AppContext

object MigrationOneToTwo: Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // checkNotNull throws when no app context is set, so the migration fails before any column
        // is added.
        val deviceId: String = checkNotNull(AppContext.context).let { context ->
            DeviceUtils.getOrCreateDeviceUuid(context)
        }

        // existing rows get these values as defaults, including this device's id
        db.execSQL("ALTER TABLE log ADD COLUMN user_flow TEXT")
        // SQLite requires a default when adding a NOT NULL column.
        db.execSQL("ALTER TABLE log ADD COLUMN client_id TEXT NOT NULL DEFAULT 'AndroidApp_nF3'")
        db.execSQL("ALTER TABLE log ADD COLUMN client_version INTEGER NOT NULL DEFAULT '178'")
        db.execSQL("ALTER TABLE log ADD COLUMN sdk_version INTEGER NOT NULL DEFAULT '${Build.VERSION.SDK_INT}'")
        db.execSQL("ALTER TABLE log ADD COLUMN device_id TEXT NOT NULL DEFAULT '$deviceId'")
        db.execSQL("ALTER TABLE log ADD COLUMN android_id TEXT")
        db.execSQL("ALTER TABLE log ADD COLUMN advertising_id TEXT")
    }
}
