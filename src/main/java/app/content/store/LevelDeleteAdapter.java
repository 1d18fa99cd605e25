package app.content.store;

import app.db.model.DbLevel;

/**
 * Binds only the id; the delete matches level rows by id alone.
 */
public final class LevelDeleteAdapter extends U1.d_2 {
    @Override
    public final void a(c2.c_2 statement, Object entity) {
        String id = ((DbLevel) entity).id;
        if (id == null) {
            statement.p(1);
        } else {
            statement.e0(1, id);
        }
    }

    @Override
    public final String b() {
        return "DELETE FROM `level` WHERE `id` = ?";
    }
}
