package ir.caldenix.content.userstatus.data.datasource.db

import androidx.room.RoomDatabase
import app.progress.dao.UserAttemptDao
import app.progress.dao.UserStatusDao

/**
 * The user's statuses (user_status) and practice attempts (user_attempt); Room's generated subclass
 * UserStatusDatabase_Impl returns the DAOs.
 */
abstract class UserStatusDatabase : RoomDatabase() {
    abstract fun userStatusDao(): UserStatusDao
    abstract fun userAttemptDao(): UserAttemptDao
}
