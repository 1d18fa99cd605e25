/*
 * Abstract Room database type whose single member hands out the streak data-access object.
 */
package ir.caldenix.streak.data.datasource.db

import androidx.room.RoomDatabase
import app.streak3.StreakDao

abstract class StreakDatabase: RoomDatabase() {
    abstract fun streakDao(): StreakDao
}
