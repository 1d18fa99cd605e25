/*
 * Upgrades the log table from schema 2 to 3 by adding an adtrace_id column.
 */
package app.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.image.loader.DeviceUtils
import ir.caldenix.base.app.AppContext

object MigrationTwoToThree : Migration(2, 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
        val deviceId: String = checkNotNull(AppContext.context).let { context ->
            DeviceUtils.getOrCreateDeviceUuid(context)
        }
        // The column stays nullable, but existing rows take this device's id as its default.
        db.execSQL("ALTER TABLE log ADD COLUMN adtrace_id TEXT DEFAULT '$deviceId'")
    }
}
