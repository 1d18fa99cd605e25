/*
 * Binds a DbItem into an update of the item table that rewrites all fifteen columns of the row
 * matched by id. Parameters 1 to 15 use the same order and encoding as the insert adapter, with
 * text as NULL when absent and booleans as 1 or 0. Parameter 16 repeats the id for the WHERE
 * clause, so the matched row is rewritten with its own id.
 */
package app.content.store;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;
import app.course.ExerciseType;
import app.db.model.DbItem;

public final class ItemUpdateAdapter extends EntityDeleteOrUpdateAdapter {
    /**
     * Kept for its converter field, which bind touches before it writes the type column.
     */
    public final ItemDaoImpl dao;

    public ItemUpdateAdapter(ItemDaoImpl itemDao) {
        this.dao = itemDao;
    }

    @Override
    public final void bind(SQLiteStatement preparedStatement, Object obj) {
        DbItem dbItem = (DbItem) obj;
        String str = dbItem.getId();
        if (str == null) {
            preparedStatement.bindNull(1);
        } else {
            preparedStatement.bindText(1, str);
        }
        // Indexes 2 to 15 must follow the SET list in createQuery exactly. A mismatch would
        // silently write values into the wrong columns.
        preparedStatement.bindLong(2, dbItem.getDatasetVersion());
        String str2 = dbItem.getLessonId();
        if (str2 == null) {
            preparedStatement.bindNull(3);
        } else {
            preparedStatement.bindText(3, str2);
        }
        String str3 = dbItem.getStoryId();
        if (str3 == null) {
            preparedStatement.bindNull(4);
        } else {
            preparedStatement.bindText(4, str3);
        }
        this.dao.converter.getClass();
        ExerciseType exerciseType = dbItem.getType();
        // The type is stored as its getValue text, or as NULL when absent, so reads through
        // ExerciseType.fromValue see the same form.
        String value = exerciseType != null ? exerciseType.getValue() : null;
        if (value == null) {
            preparedStatement.bindNull(5);
        } else {
            preparedStatement.bindText(5, value);
        }
        String str4 = dbItem.getTitleSl();
        if (str4 == null) {
            preparedStatement.bindNull(6);
        } else {
            preparedStatement.bindText(6, str4);
        }
        String str5 = dbItem.getTitleTl();
        if (str5 == null) {
            preparedStatement.bindNull(7);
        } else {
            preparedStatement.bindText(7, str5);
        }
        String str6 = dbItem.getIcon();
        if (str6 == null) {
            preparedStatement.bindNull(8);
        } else {
            preparedStatement.bindText(8, str6);
        }
        String str7 = dbItem.getHint();
        if (str7 == null) {
            preparedStatement.bindNull(9);
        } else {
            preparedStatement.bindText(9, str7);
        }
        // Booleans are written as 1 or 0, matching the nonzero test used on read.
        preparedStatement.bindLong(10, dbItem.getPassable() ? 1L : 0L);
        preparedStatement.bindLong(11, dbItem.isFree() ? 1L : 0L);
        preparedStatement.bindLong(12, dbItem.getListOrder());
        String str8 = dbItem.getData();
        if (str8 == null) {
            preparedStatement.bindNull(13);
        } else {
            preparedStatement.bindText(13, str8);
        }
        preparedStatement.bindLong(14, dbItem.getEncoder());
        String str9 = dbItem.getResources();
        if (str9 == null) {
            preparedStatement.bindNull(15);
        } else {
            preparedStatement.bindText(15, str9);
        }
        // The id read at the start is bound again for WHERE id = ?. With a null id, id = NULL
        // matches no row and the update changes nothing.
        if (str == null) {
            preparedStatement.bindNull(16);
        } else {
            preparedStatement.bindText(16, str);
        }
    }

    @Override
    public final String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and undo its own changes,
        // rather than replacing or skipping rows.
        return "UPDATE OR ABORT `item` SET `id` = ?,`dataset_version` = ?,`lesson_id` = ?,`story_id` = ?,`type` = ?,`title_sl` = ?,`title_tl` = ?,`icon` = ?,`hint` = ?,`passable` = ?,`is_free` = ?,`list_order` = ?,`data` = ?,`encoder` = ?,`resources` = ? WHERE `id` = ?";
    }
}
