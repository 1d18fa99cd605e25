/*
 * Writes DbLevel rows into the level table for Room's insert adapter. bind fills the six
 * placeholders of createQuery's INSERT OR REPLACE from one level, so a conflicting existing row is
 * replaced.
 */
package app.content.store;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;
import app.db.model.DbLevel;

public final class LevelInsertAdapter extends EntityInsertAdapter {
    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        DbLevel level = (DbLevel) entity;
        // Placeholders are 1-based and follow createQuery's column order, from id first to
        // list_order sixth. Each null text field binds NULL.
        String id = level.getId();
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, id);
        }
        String courseId = level.getCourseId();
        if (courseId == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, courseId);
        }
        String titleSl = level.getTitleSl();
        if (titleSl == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, titleSl);
        }
        String titleTl = level.getTitleTl();
        if (titleTl == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, titleTl);
        }
        String levelTag = level.getLevelTag();
        if (levelTag == null) {
            statement.bindNull(5);
        } else {
            statement.bindText(5, levelTag);
        }
        statement.bindLong(6, level.getListOrder());
    }

    @Override
    public final String createQuery() {
        // The column order here must match the indexes used in bind.
        return "INSERT OR REPLACE INTO `level` (`id`,`course_id`,`title_sl`,`title_tl`,`level_tag`,`list_order`) VALUES (?,?,?,?,?,?)";
    }
}
