/*
 * Writes DbLesson rows into the lesson table for Room's insert adapter. createQuery supplies an
 * INSERT OR REPLACE statement, and bind fills its eight placeholders from one lesson. A row that
 * conflicts with an existing row replaces it instead of failing the batch.
 */
package app.content.store;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;
import app.course.LessonType;
import app.db.model.DbLesson;

public final class LessonInsertAdapter extends EntityInsertAdapter {
    /**
     * The owning DAO, read here only for its type converter.
     */
    public final LessonDaoImpl dao;

    public LessonInsertAdapter(LessonDaoImpl dao) {
        this.dao = dao;
    }

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        DbLesson lesson = (DbLesson) entity;
        // Placeholder indexes are 1-based and follow the column list in createQuery, from id first
        // to list_order eighth. Each null text field binds NULL.
        String id = lesson.getId();
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, id);
        }
        String levelId = lesson.getLevelId();
        if (levelId == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, levelId);
        }
        this.dao.converter.getClass();
        LessonType type = lesson.getType();
        // The type is stored as its getValue() text. A null type writes NULL, which the readers
        // turn back into a null type.
        String value = type != null ? type.getValue() : null;
        if (value == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, value);
        }
        String titleSl = lesson.getTitleSl();
        if (titleSl == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, titleSl);
        }
        String titleTl = lesson.getTitleTl();
        if (titleTl == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, titleTl);
        }
        statement.bindLong(6, lesson.getNumber());
        // The boolean is stored as 1 or 0. The readers treat any non-zero value as true.
        statement.bindLong(7, (long) (lesson.isFree() ? 1 : 0));
        statement.bindLong(8, lesson.getListOrder());
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `lesson` (`id`,`level_id`,`type`,`title_sl`,`title_tl`,`number`,`is_free`,`list_order`) VALUES (?,?,?,?,?,?,?,?)";
    }
}
