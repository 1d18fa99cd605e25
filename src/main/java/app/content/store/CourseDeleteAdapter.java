package app.content.store;

import app.db.model.DbCourse;

/**
 * Delete adapter for the course table.
 */
public final class CourseDeleteAdapter extends U1.d_2 {

    @Override
    public final String b() {
        // Only the id matters. The other course fields are ignored, and index 1 must match a().
        return "DELETE FROM `course` WHERE `id` = ?";
    }

    @Override
    public final void a(c2.c_2 statement, Object input) {
        DbCourse course = (DbCourse) input;

        String id = course.id;
        if (id == null) {
            statement.p(1);
        } else {
            statement.e0(1, id);
        }
    }
}
