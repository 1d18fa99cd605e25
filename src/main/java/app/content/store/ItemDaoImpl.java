/*
 * Room DAO for the item table. Each method hands DBUtil a lambda that receives a connection and
 * runs a ContentDaoQueries helper, an adapter or inline SQL on it. Blocking methods return the
 * result directly, while the suspending deletes finish through their Continuation. The adapters
 * reach the converter field through this DAO.
 */
package app.content.store;

import app.db.model.DbItem;
import db.migrations.ItemTypeConverter;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;
import java.util.List;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Item DAO on ContentDataBase_Impl. Reads pass true, false to DBUtil.performBlocking, and writes
 * pass false, true.
 */
public final class ItemDaoImpl implements ItemDaoContract {
    public final ItemTypeConverter converter = new ItemTypeConverter();
    public final ContentDataBase_Impl database;
    public final ItemInsertAdapter insertAdapter;
    public final ItemUpdateAdapter updateAdapter;

    public ItemDaoImpl(ContentDataBase_Impl contentDataBase_Impl) {
        this.database = contentDataBase_Impl;
        // The adapters keep this DAO so they can reach its converter when binding.
        this.insertAdapter = new ItemInsertAdapter(this);
        new ItemDeleteAdapter();
        this.updateAdapter = new ItemUpdateAdapter(this);
    }

    @Override
    public final DbItem getItemById(String str) {
        // Returns null when no item has this id.
        return DBUtil.performBlocking(this.database, true, false, connection -> ContentDaoQueries.itemById(connection, str));
    }

    @Override
    public final Object deleteItemsByLesson(final String courseId, Continuation<? super Unit> continuation) {
        // Deletes the items of every lesson of the course.
        return DBUtil.performSuspending(this.database, false, true, connection -> {
            // The innermost select turns the course id into its level ids, and the middle select
            // turns those into lesson ids. Lessons of another course's levels are untouched, and a
            // course with no levels deletes nothing.
            ContentDaoQueries.execute(connection, "\n        DELETE FROM item \n        WHERE lesson_id IN (\n            SELECT id FROM lesson \n            WHERE level_id IN (\n                SELECT id FROM level WHERE course_id = ?\n            )\n        )\n    ", courseId);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public final void deleteItem(final String str) {
        // Deleting an id that is not present changes no rows and does not throw.
        DBUtil.performBlocking(this.database, false, true, connection -> {
            ContentDaoQueries.execute(connection, "DELETE FROM item where id = ?", str);
            return null;
        });
    }

    @Override
    public final List<DbItem> getItemsByStory(String lessonId) {
        // Takes a lesson id and runs itemsByLesson, so the items are not sorted by list_order.
        return DBUtil.performBlocking(this.database, true, false, connection -> ContentDaoQueries.itemsByLesson(connection, lessonId));
    }

    @Override
    public final Object deleteItemsByIds(final String lessonId, Continuation<? super Unit> continuation) {
        // Deletes the items of the lesson.
        return DBUtil.performSuspending(this.database, false, true, connection -> {
            ContentDaoQueries.execute(connection, "DELETE FROM item WHERE lesson_id = ?", lessonId);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public final void insertItems(final DbItem... dbItemArr) {
        // All the items passed in are inserted in one transaction.
        DBUtil.performBlocking(this.database, false, true, connection -> {
            insertAdapter.insert(connection, dbItemArr);
            return null;
        });
    }

    @Override
    public final List<DbItem> getItemsByLesson(String storyId) {
        // Takes a story id and runs itemsByStory, so the story's items come in ascending
        // list_order.
        return DBUtil.performBlocking(this.database, true, false, connection -> ContentDaoQueries.itemsByStory(connection, storyId));
    }

    @Override
    public final List getAllItems() {
        // Only rows whose encoder is 1 are returned, not every item.
        return DBUtil.performBlocking(this.database, true, false, ContentDaoQueries::itemsWithFirstEncoder);
    }

    @Override
    public final int updateItem(final DbItem dbItem) {
        return DBUtil.performBlocking(this.database, false, true, connection -> {
            // The statement has 16 placeholders, and the last one is the WHERE id. On a constraint
            // conflict, UPDATE OR ABORT undoes this statement and the call throws.
            try (SQLiteStatement statement = connection.prepare("UPDATE OR ABORT `item` SET `id` = ?,`dataset_version` = ?,`lesson_id` = ?,`story_id` = ?,`type` = ?,`title_sl` = ?,`title_tl` = ?,`icon` = ?,`hint` = ?,`passable` = ?,`is_free` = ?,`list_order` = ?,`data` = ?,`encoder` = ?,`resources` = ? WHERE `id` = ?")) {
                updateAdapter.bind(statement, dbItem);
                statement.step();
            }
            // The count is SQLite's change count for the last statement, so it is 0 when no item
            // has the id.
            return SQLiteConnectionUtil.getTotalChangedRows(connection);
        });
    }

    @Override
    public final List<String> getItemIdsByLesson(String storyId) {
        // The ids of the story's passable items.
        return (List) DBUtil.performBlocking(this.database, true, false,
                connection -> ContentDaoQueries.queryIds(connection, "SELECT item.id FROM item WHERE story_id = ? AND passable > 0", storyId));
    }
}
