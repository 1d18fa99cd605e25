/*
 * Builds the course delete statement and binds a course's id as its single parameter, so rows are
 * matched by id alone.
 */
package app.content.store;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;
import app.db.model.DbCourse;

/**
 * Delete adapter for the course table.
 */
public final class CourseDeleteAdapter extends EntityDeleteOrUpdateAdapter {

    @Override
    public final String createQuery() {
        return "DELETE FROM `course` WHERE `id` = ?";
    }

    @Override
    public final void bind(SQLiteStatement statement, Object input) {
        DbCourse course = (DbCourse) input;

        String id = course.getId();
        // A null id binds NULL. "`id` = NULL" matches no row, so nothing is deleted.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, id);
        }
    }
}
