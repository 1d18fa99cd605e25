/*
 * Implements the story store on the content database by handing SQL blocks to Room's DBUtil. Reads
 * run read-only without a transaction, and writes run writable inside one. Lookups go through
 * ContentDaoQueries, a single delete through DeleteByKeyTask, and inserts through the shared
 * StoryInsertAdapter, which reads this object's converter.
 */
package app.content.store;

import androidx.room.util.DBUtil;
import app.db.model.DbStory;
import db.migrations.StoryTypeConverter;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public final class StoryDaoImpl
implements StoryDao {
    /**
     * Read by StoryInsertAdapter.bind and StoryLookupAction before they handle the type column.
     */
    public final StoryTypeConverter converter = new StoryTypeConverter();
    public final ContentDataBase_Impl database;
    public final StoryInsertAdapter insertAdapter;

    public StoryDaoImpl(ContentDataBase_Impl database) {
        this.database = database;
        // The converter field initializer has already run before this line, so the adapter that
        // receives this DAO sees a set converter.
        this.insertAdapter = new StoryInsertAdapter(this);
        new StoryDeleteAdapter();
    }

    @Override
    public final DbStory findById(String id) {
        return DBUtil.performBlocking(this.database, true, false, connection -> ContentDaoQueries.storyById(connection, id));
    }

    @Override
    public final Object findByIdSuspend(String courseId, Continuation<? super Unit> continuation) {
        // Deletes the stories of every lesson of the course.
        return DBUtil.performSuspending(this.database, false, true, connection -> {
            ContentDaoQueries.execute(connection, "\n        DELETE FROM story \n        WHERE lesson_id IN (\n            SELECT id FROM lesson \n            WHERE level_id IN (\n                SELECT id FROM level WHERE course_id = ?\n            )\n        )\n    ", courseId);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public final void deleteById(String id) {
        // Deletes through DeleteByKeyTask, given the story id, inside a writable transaction.
        DBUtil.performBlocking(this.database, false, true, new DeleteByKeyTask(id, 1));
    }

    @Override
    public final List<DbStory> getByLesson(String lessonId) {
        // Returns the stories of the lesson, read-only, as produced by
        // ContentDaoQueries.storiesByLesson.
        return DBUtil.performBlocking(this.database, true, false, connection -> ContentDaoQueries.storiesByLesson(connection, lessonId));
    }

    @Override
    public final Object getIdsSuspend(String lessonId, Continuation<? super Unit> continuation) {
        // Deletes the stories of the lesson.
        return DBUtil.performSuspending(this.database, false, true, connection -> {
            ContentDaoQueries.execute(connection, "DELETE FROM story WHERE lesson_id = ?", lessonId);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public final void insertAll(DbStory... stories) {
        // The whole batch is inserted in one transaction and rolls back together on failure.
        DBUtil.performBlocking(this.database, false, true, connection -> {
            insertAdapter.insert(connection, stories);
            return null;
        });
    }
}
