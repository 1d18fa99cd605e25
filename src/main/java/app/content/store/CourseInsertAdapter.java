/*
 * Builds the insert-or-replace statement for the course table and binds the four DbCourse fields
 * in the same order as the column list. The sync date is turned into a number through the owning
 * DAO's date converter.
 */
package app.content.store;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;
import app.db.model.DbCourse;
import app.convert.DateConverters;

/**
 * Insert adapter for the course table.
 * Handles serialization of course data to database.
 */
public final class CourseInsertAdapter extends EntityInsertAdapter {

    /**
     * Kept only so bind can reach the DAO's date converter.
     */
    public final CourseDaoImpl dao;

    public CourseInsertAdapter(CourseDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        // With OR REPLACE, a row that conflicts on a unique key is removed and the new row is
        // written in its place.
        return "INSERT OR REPLACE INTO `course` (`id`,`dataset`,`data_structure`,`sync_at`) VALUES (?,?,?,?)";
    }

    @Override
    public final void bind(SQLiteStatement statement, Object input) {
        DbCourse course = (DbCourse) input;

        // Bind course ID
        String id = course.getId();
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, id);
        }

        // Bind dataset
        String dataset = course.getDataset();
        if (dataset == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, dataset);
        }

        // Bind data structure
        String dataStructure = course.getDataStructure();
        if (dataStructure == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, dataStructure);
        }

        // Bind sync timestamp - convert Date to Long
        dao.converter.getClass();
        Long timestamp = DateConverters.toTimestamp(course.getSyncAt());
        // A null sync date gives a null timestamp, which is stored as NULL.
        if (timestamp == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, timestamp);
        }
    }
}
