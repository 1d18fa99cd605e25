/*
 * Declares the Room database base class, with two DAO accessors that Room generates
 * implementations for.
 */
package ir.caldenix.reader.data.datasource.db

import androidx.room.RoomDatabase
import app.data.dao.BookDao
import app.data.dao.ReadingLogDao

abstract class ReaderDatabase : RoomDatabase() {

    abstract fun bookDao(): BookDao

    abstract fun shelfDao(): ReadingLogDao

}
