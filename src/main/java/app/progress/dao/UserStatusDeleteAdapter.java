/*
 * Supplies Room with a DELETE by content_id alone, binding only the entity's contentId; a null id
 * binds NULL, and content_id = NULL matches no row.
 */
package app.progress.dao;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;
import dbuser.DbUserStatus;

public final class UserStatusDeleteAdapter extends EntityDeleteOrUpdateAdapter {
    public UserStatusDeleteAdapter() {
        super();
    }

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        String str = ((DbUserStatus) entity).contentId;
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, str);
        }
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `user_status` WHERE `content_id` = ?";
    }
}
