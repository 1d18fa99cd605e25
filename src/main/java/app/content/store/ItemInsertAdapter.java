/*
 * Turns a DbItem into the fifteen parameters of an insert into the item table. Each nullable text
 * field is written as NULL when absent, and each boolean as 1 or 0. The binding positions in bind
 * follow the column list in createQuery one for one, so adding or reordering a column means
 * changing both places together.
 */
package app.content.store;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;
import app.course.ExerciseType;
import app.db.model.DbItem;

public final class ItemInsertAdapter extends EntityInsertAdapter {
    /**
     * Kept for its converter field, which bind touches before it writes the type column.
     */
    public final ItemDaoImpl dao;

    public ItemInsertAdapter(ItemDaoImpl itemDao) {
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
        // From here on, each index must equal the column's place in the createQuery list. A shift
        // of one would write every later value into the wrong column.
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
        // The enum is stored as its getValue text, the same form the readers map back with
        // ExerciseType.fromValue. A null type is written as NULL.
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
        // true becomes 1 and false becomes 0, which matches the nonzero test the readers use.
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
    }

    @Override
    public final String createQuery() {
        // OR REPLACE means that when a row conflicts with a uniqueness constraint, the old row is
        // deleted and this one inserted, instead of the insert failing.
        return "INSERT OR REPLACE INTO `item` (`id`,`dataset_version`,`lesson_id`,`story_id`,`type`,`title_sl`,`title_tl`,`icon`,`hint`,`passable`,`is_free`,`list_order`,`data`,`encoder`,`resources`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
