/*
 * Abstract Room database whose generated implementation supplies the LogDao for data access.
 */
package ir.caldenix.tracker.data.db

import dao.LogDao
import androidx.room.RoomDatabase

abstract class LogDatabase : RoomDatabase() {
    abstract fun logDao(): LogDao
}
