/*
 * Declares the Room database type, which exposes ActivityStore as its data-access object.
 */
package ir.caldenix.useractivity.data.datasource.db

import androidx.room.RoomDatabase
import useractivity.data.ActivityStore

abstract class ActivityDatabase : RoomDatabase() {
    abstract fun activityDao(): ActivityStore
}
