package app.content.store

import app.db.model.DbItem

/**
 * Item storage (ItemDaoImpl). getItemsByStory takes a lesson id and getItemsByLesson a story id;
 * getItemIdsByLesson lists the passable item ids of a story; deleteItemsByLesson deletes the items
 * of a course and deleteItemsByIds those of a lesson.
 */
interface ItemDaoContract {
    fun getItemById(id: String): DbItem?

    suspend fun deleteItemsByLesson(lessonId: String)

    fun deleteItem(id: String)

    fun getItemsByStory(storyId: String): List<DbItem>

    suspend fun deleteItemsByIds(lessonId: String)

    fun insertItems(vararg items: DbItem)

    fun getItemsByLesson(lessonId: String): List<DbItem>

    fun getAllItems(): List<DbItem>

    fun updateItem(item: DbItem): Int

    fun getItemIdsByLesson(lessonId: String): List<String>
}
