package app.content.store;

import androidx.room.util.DBUtil;
import app.db.model.DbCourse;
import content.course.data.ClearCourseDataCoroutine;
import app.convert.DateConverters;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;

/**
 * Data access object for course table.
 */
public final class CourseDao2 implements CourseDao {

    public final ContentDataBase_Impl database;

    public final CourseInsertAdapter insertAdapter;

    public final DateConverters converter;

    public CourseDao2(ContentDataBase_Impl db) {
        this.converter = new DateConverters();
        this.database = db;

        // The adapter keeps this DAO to reach its converter when it sets sync_at.
        this.insertAdapter = new CourseInsertAdapter(this);
        new CourseDeleteAdapter();
    }

    @Override
    public final DbCourse findById(String courseId) {
        // Selector 0 picks the by-id lookup in CourseByIdQuery, which yields null when no row
        // matches.
        CourseByIdQuery query = new CourseByIdQuery(0, this, courseId);
        return (DbCourse) DBUtil.performBlocking(database, true, false, query);
    }

    @Override
    public final void insertAll(DbCourse... courses) {
        LoadStateHandler task = new LoadStateHandler(0, this, courses);
        DBUtil.performBlocking(database, false, true, task);
    }

    @Override
    public final Object findByIdSuspend(String courseId, ClearCourseDataCoroutine continuation) {
        ChallengeActionHandler query = new ChallengeActionHandler(courseId, 0);
        return DBUtil.performSuspending(database, true, false, query, continuation);
    }
}
