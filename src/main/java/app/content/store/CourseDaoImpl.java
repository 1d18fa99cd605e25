/*
 * Room DAO for the course table. Each call runs through DBUtil on the generated database:
 * ContentDaoQueries does the reads and the delete, and CourseInsertAdapter does the inserts. Reads
 * run read-only without a transaction, and writes run in a writable transaction.
 */
package app.content.store;

import androidx.room.util.DBUtil;
import app.db.model.DbCourse;
import app.convert.DateConverters;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access object for course table.
 */
public final class CourseDaoImpl implements CourseDao {

    public final ContentDataBase_Impl database;

    public final CourseInsertAdapter insertAdapter;

    public final DateConverters converter;

    public CourseDaoImpl(ContentDataBase_Impl db) {
        this.converter = new DateConverters();
        this.database = db;

        // The adapter keeps this DAO to reach its converter when it sets sync_at.
        this.insertAdapter = new CourseInsertAdapter(this);
        new CourseDeleteAdapter();
    }

    @Override
    public final DbCourse findById(String courseId) {
        // Yields null when no row matches.
        return DBUtil.performBlocking(database, true, false, connection -> ContentDaoQueries.courseById(connection, courseId));
    }

    @Override
    public final void insertAll(DbCourse... courses) {
        // All the courses passed in are inserted in one transaction, so a failure part-way leaves
        // none of them written.
        DBUtil.performBlocking(database, false, true, connection -> {
            insertAdapter.insert(connection, courses);
            return null;
        });
    }

    @Override
    public final Object findByIdSuspend(String courseId, Continuation<? super Unit> continuation) {
        // Deletes the course row with this id rather than reading it; the suspending caller
        // resumes with Unit once the delete has run.
        return DBUtil.performSuspending(database, false, true, connection -> {
            ContentDaoQueries.execute(connection, "DELETE FROM course WHERE id = ?", courseId);
            return Unit.INSTANCE;
        }, continuation);
    }
}
