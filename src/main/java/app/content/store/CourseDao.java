package app.content.store;

import app.db.model.DbCourse;
import content.course.data.ClearCourseDataCoroutine;

/**
 * Course storage: lookup by id, bulk insert, and a suspending lookup.
 */
public interface CourseDao {
    public DbCourse findById(String id);

    public void insertAll(DbCourse... courses);

    public Object findByIdSuspend(String id, ClearCourseDataCoroutine continuation);
}
