/*
 * Upgrades the log table from schema 3 to 4 by adding a nullable caldenix_id column, which
 * existing rows leave null.
 */
package app.db.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.image.loader.DeviceUtils
import ir.caldenix.base.app.AppContext

object MigrationThreeToFour: Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        val deviceId: String = checkNotNull(AppContext.context).let { context ->
            DeviceUtils.getOrCreateDeviceUuid(context)
        }
        db.execSQL("ALTER TABLE log ADD COLUMN caldenix_id TEXT")
    }
}
