package app.content.store;

import app.data.ActionInvoker;
import app.db.model.DbItem;
import app.listeners.ActionHandler;
import app.listeners.LambdaDispatcher;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.ui.callbacks.PlacementTestDispatcher;
import content.course.data.ClearCourseDataCoroutine;
import db.migrations.ItemTypeConverter;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;
import java.util.List;
import androidx.room.util.DBUtil;

/**
 * Item DAO on ContentDataBase_Impl. Reads pass true, false to DBUtil.performBlocking, and writes
 * pass false, true.
 */
public final class ItemDao2 implements ItemDao {
    public final ItemTypeConverter converter = new ItemTypeConverter();
    public final ContentDataBase_Impl database;
    public final ItemInsertAdapter insertAdapter;
    public final ItemUpdateAdapter updateAdapter;

    public ItemDao2(ContentDataBase_Impl contentDataBase_Impl) {
        this.database = contentDataBase_Impl;
        // The adapters keep this DAO so they can reach its converter when binding.
        this.insertAdapter = new ItemInsertAdapter(this);
        new ItemDeleteAdapter();
        this.updateAdapter = new ItemUpdateAdapter(this);
    }

    @Override
    public final DbItem getItemById(String str) {
        // Returns null when no item has this id.
        return (DbItem) DBUtil.performBlocking(this.database, true, false, new ItemByIdQuery(this, str, 0));
    }

    @Override
    public final Object deleteItemsByLesson(final String str, ClearCourseDataCoroutine clearCourseDataCoroutine) {
        return DBUtil.performSuspending(this.database, true, false, new ComposeActionHandler(str, 0), clearCourseDataCoroutine);
    }

    @Override
    public final void deleteItem(final String str) {
        DBUtil.performBlocking(this.database, false, true, new ActionHandler(str, 2));
    }

    @Override
    public final List<DbItem> getItemsByStory(String str) {
        return (List) DBUtil.performBlocking(this.database, true, false, new ItemListQuery(0, this, str));
    }

    @Override
    public final Object deleteItemsByIds(final String str, ContinuationImpl suspendContinuation) {
        return DBUtil.performSuspending(this.database, true, false, new LessonItemDeleter(str, 0), suspendContinuation);
    }

    @Override
    public final void insertItems(final DbItem... dbItemArr) {
        DBUtil.performBlocking(this.database, false, true, new DispatchFunction(0, this, dbItemArr));
    }

    @Override
    public final List<DbItem> getItemsByLesson(String str) {
        return (List) DBUtil.performBlocking(this.database, true, false, new ItemListQuery2(str, 0, this));
    }

    @Override
    public final List getAllItems() {
        return (List) DBUtil.performBlocking(this.database, true, false, new LambdaDispatcher(this, 2));
    }

    @Override
    public final int updateItem(final DbItem dbItem) {
        // The result is unboxed, so a null from the runner throws NullPointerException.
        return ((Integer) DBUtil.performBlocking(this.database, false, true, new ActionInvoker(1, this, dbItem))).intValue();
    }

    @Override
    public final List<String> getItemIdsByLesson(String str) {
        return (List) DBUtil.performBlocking(this.database, true, false, new PlacementTestDispatcher(str, 1));
    }
}
