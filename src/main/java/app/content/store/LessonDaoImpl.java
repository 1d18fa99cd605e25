/*
 * Implements the lesson store on the content database. Each method wraps its SQL in a block and
 * hands it to Room's DBUtil, which runs reads read-only outside a transaction and writes writable
 * inside one. Single lookups and id lists go through ContentDaoQueries, level listings through
 * LessonsByLevelAction, and single deletes through DeleteLessonAction. Inserts go through the
 * shared LessonInsertAdapter, which reads this object's converter.
 */
package app.content.store;

import androidx.room.util.DBUtil;
import app.db.model.DbLesson;
import db.migrations.LessonTypeConverter;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public final class LessonDaoImpl
implements ItemStore {
    /**
     * Shared with LessonInsertAdapter, LessonsByLevelAction and LessonAction, which touch it
     * before converting the type column.
     */
    public final LessonTypeConverter converter = new LessonTypeConverter();
    public final ContentDataBase_Impl database;
    public final LessonInsertAdapter insertAdapter;

    public LessonDaoImpl(ContentDataBase_Impl database) {
        this.database = database;
        // The adapter keeps a reference back to this DAO. The converter field initializer has
        // already run before this constructor body, so the adapter always sees a set converter.
        this.insertAdapter = new LessonInsertAdapter(this);
        new LessonDeleteAdapter();
    }

    @Override
    public final DbLesson findItem(String id) {
        // The true, false flags make this read-only and keep it outside a transaction. The result
        // is whatever ContentDaoQueries.lessonById returns.
        return DBUtil.performBlocking(this.database, true, false, connection -> ContentDaoQueries.lessonById(connection, id));
    }

    @Override
    public final Object findItemSuspend(String courseId, Continuation<? super Unit> continuation) {
        // Deletes the lessons of every level of the course.
        return DBUtil.performSuspending(this.database, false, true, connection -> {
            ContentDaoQueries.execute(connection, "\n        DELETE FROM lesson \n        WHERE level_id IN (\n            SELECT id FROM level WHERE course_id = ?\n        )\n    ", courseId);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public final void deleteItemsByStory(String id) {
        // Deletes the single lesson whose id equals the argument, inside a writable transaction.
        DBUtil.performBlocking(this.database, false, true, new DeleteLessonAction(id));
    }

    @Override
    public final List<String> getItemIdsByLesson(String courseId) {
        // The lesson ids of every level in the course, in lesson list_order.
        return (List) DBUtil.performBlocking(this.database, true, false, connection -> ContentDaoQueries.queryIds(connection,
                "\n        SELECT lesson.id FROM lesson\n        INNER JOIN level ON level_id = level.id\n        WHERE level.course_id = ?\n        ORDER BY lesson.list_order\n    ",
                courseId));
    }

    @Override
    public final List<DbLesson> getItemsByLesson(String levelId) {
        // Returns the lessons of one level ordered by list_order, as built by
        // LessonsByLevelAction, or an empty list.
        return (List) DBUtil.performBlocking(this.database, true, false, new LessonsByLevelAction(this, levelId));
    }

    @Override
    public final List<String> getItemIdsByStory(String courseId) {
        // The ids of the course's lessons that have stories, each once, in list_order.
        return (List) DBUtil.performBlocking(this.database, true, false, connection -> ContentDaoQueries.queryIds(connection,
                "\n        SELECT DISTINCT lesson.id\n        FROM lesson\n        INNER JOIN level ON lesson.level_id = level.id\n        INNER JOIN story ON story.lesson_id = lesson.id\n        WHERE level.course_id = ?\n        ORDER BY lesson.list_order\n    ",
                courseId));
    }

    @Override
    public final void insertItems(DbLesson... lessons) {
        // All given lessons are inserted in one transaction, so a failure on any row rolls back
        // the whole batch.
        DBUtil.performBlocking(this.database, false, true, connection -> {
            insertAdapter.insert(connection, lessons);
            return null;
        });
    }
}
