package app.content.store;

import androidx.room.util.DBUtil;
import app.db.model.DbLesson;
import app.learning.ActionHandler;
import app.ui.actions.ActionLambda;
import content.course.data.ClearCourseDataCoroutine;
import db.migrations.LessonTypeConverter;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;

import java.util.List;

/**
 * The interface's item methods map to lessons here; the lookup, delete and level query shown all
 * work on the lesson table.
 */
public final class LessonDaoImpl
implements ItemStore {
    public final LessonTypeConverter converter = new LessonTypeConverter();
    public final ContentDataBase_Impl database;
    public final LessonInsertAdapter insertAdapter;

    /**
     * Field initializers run first, so converter exists before the adapter that reads it is built.
     */
    public LessonDaoImpl(ContentDataBase_Impl database) {
        this.database = database;
        this.insertAdapter = new LessonInsertAdapter(this);
        new LessonDeleteAdapter();
    }

    @Override
    public final DbLesson findItem(String id) {
        // Returns null when no lesson has this id.
        return (DbLesson) DBUtil.performBlocking(this.database, true, false, new LessonAction(0, this, id));
    }

    @Override
    public final Object findItemSuspend(String id, ClearCourseDataCoroutine continuation) {
        return DBUtil.performSuspending(this.database, true, false, new ActionLambda(id, 1), continuation);
    }

    @Override
    public final void deleteItemsByStory(String id) {
        // Despite the name, the id is a lesson id: the row deleted is the lesson with that id.
        DBUtil.performBlocking(this.database, false, true, new DeleteLessonAction(id));
    }

    @Override
    public final List<String> getItemIdsByLesson(String id) {
        return (List) DBUtil.performBlocking(this.database, true, false, new SwitchFunction(id, 0));
    }

    @Override
    public final List<DbLesson> getItemsByLesson(String levelId) {
        // The argument is a level id; lessons come back ordered by list_order.
        return (List) DBUtil.performBlocking(this.database, true, false, new LessonsByLevelAction(this, levelId));
    }

    @Override
    public final List<String> getItemIdsByStory(String id) {
        return (List) DBUtil.performBlocking(this.database, true, false, new ActionHandler(id, 3));
    }

    @Override
    public final void insertItems(DbLesson... lessons) {
        DBUtil.performBlocking(this.database, false, true, new SyncAndActivityTask(0, this, lessons));
    }
}
