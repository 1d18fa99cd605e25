/*
 * Declares the Room database whose only member is the LogDao accessor.
 */
package ir.caldenix.logger.data.datasource.db

import androidx.room.RoomDatabase
import app.log.store.LogDao

abstract class LogDatabase : RoomDatabase() {
    abstract fun logDao(): LogDao
}
