/*
 * Binds a DbItem's id as the only parameter of a delete by id, so only rows whose id matches are
 * removed.
 */
package app.content.store;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;
import app.db.model.DbItem;

public final class ItemDeleteAdapter extends EntityDeleteOrUpdateAdapter {
    @Override
    public final void bind(SQLiteStatement preparedStatement, Object obj) {
        // A null id binds NULL, which matches no row, so nothing is deleted.
        String str = ((DbItem) obj).getId();
        if (str == null) {
            preparedStatement.bindNull(1);
        } else {
            preparedStatement.bindText(1, str);
        }
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `item` WHERE `id` = ?";
    }
}
