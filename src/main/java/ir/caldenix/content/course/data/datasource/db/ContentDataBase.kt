/*
 * Room database holding only abstract DAO accessors, whose implementations Room generates.
 */
package ir.caldenix.content.course.data.datasource.db

import androidx.room.RoomDatabase
import app.content.store.CourseDao
import app.content.store.GrammarDao
import app.content.store.ItemDaoContract
import app.content.store.ItemStore
import app.content.store.LevelDao
import app.content.store.StoryDao

abstract class ContentDataBase : RoomDatabase() {
    /**
     * Accessor names differ from their return types, for example courseDao yields LevelDao, so
     * pick by type.
     */
    abstract fun courseDao(): LevelDao
    abstract fun lessonDao(): CourseDao
    abstract fun quizDao(): ItemDaoContract
    abstract fun bookmarkDao(): ItemStore
    abstract fun progressDao(): StoryDao

    abstract fun noteDao(): GrammarDao
}
