package app.content.store;

import app.db.model.DbStory;

/**
 * Binds only the id; the delete matches story rows by id alone.
 */
public final class StoryDeleteAdapter extends U1.d_2 {
    @Override
    public final void a(c2.c_2 statement, Object entity) {
        String id = ((DbStory) entity).id;
        if (id == null) {
            statement.p(1);
        } else {
            statement.e0(1, id);
        }
    }

    @Override
    public final String b() {
        return "DELETE FROM `story` WHERE `id` = ?";
    }
}
