package app.progress.dao;

import dbuser.DbUserStatus;

/**
 * Deletes by content_id alone, without type. Every type sharing that content id would be removed.
 */
public final class UserStatusDeleteAdapter extends U1.d_2 {
    public UserStatusDeleteAdapter() {
        super();
    }

    @Override
    public final void a(c2.c_2 statement, Object entity) {
        String str = ((DbUserStatus) entity).contentId;
        if (str == null) {
            statement.p(1);
        } else {
            statement.e0(1, str);
        }
    }

    @Override
    public final String b() {
        return "DELETE FROM `user_status` WHERE `content_id` = ?";
    }
}
