package app.content.store;

import androidx.room.util.DBUtil;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.data.ActionInvoker;
import app.db.model.DbStory;
import app.listeners.LambdaDispatcher;
import app.ui.actions.DispatchFunction;
import content.course.data.ClearCourseDataCoroutine;
import db.migrations.StoryTypeConverter;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;

import java.util.List;

/**
 * Story DAO over the content database; the type converter is shared by the lookup and the insert
 * adapter.
 */
public final class StoryDaoImpl
implements StoryDao {
    public final StoryTypeConverter converter = new StoryTypeConverter();
    public final ContentDataBase_Impl database;
    public final StoryInsertAdapter insertAdapter;

    public StoryDaoImpl(ContentDataBase_Impl database) {
        this.database = database;
        // Field initializers run first, so converter exists before the adapter that reads it is
        // built.
        this.insertAdapter = new StoryInsertAdapter(this);
        new StoryDeleteAdapter();
    }

    @Override
    public final DbStory findById(String id) {
        // Returns null when no story has this id.
        return (DbStory) DBUtil.performBlocking(this.database, true, false, new StoryLookupAction(0, this, id));
    }

    @Override
    public final Object findByIdSuspend(String id, ClearCourseDataCoroutine continuation) {
        return DBUtil.performSuspending(this.database, true, false, new LambdaDispatcher(id, 3), continuation);
    }

    @Override
    public final void deleteById(String id) {
        DBUtil.performBlocking(this.database, false, true, new DeleteByKeyTask(id, 1));
    }

    @Override
    public final List<DbStory> getByLesson(String lessonId) {
        return (List) DBUtil.performBlocking(this.database, true, false, new ActionInvoker(2, this, lessonId));
    }

    @Override
    public final Object getIdsSuspend(String lessonId, SuspendLambda continuation) {
        return DBUtil.performSuspending(this.database, true, false, new DispatchFunction(lessonId, 2), continuation);
    }

    @Override
    public final void insertAll(DbStory... stories) {
        DBUtil.performBlocking(this.database, false, true, new BookStateHandler(0, this, stories));
    }
}
