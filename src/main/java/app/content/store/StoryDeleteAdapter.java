/*
 * Binds a DbStory's id into a DELETE by id on the story table, for Room's delete adapter. A null
 * id binds NULL and removes nothing.
 */
package app.content.store;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;
import app.db.model.DbStory;

public final class StoryDeleteAdapter extends EntityDeleteOrUpdateAdapter {
    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        String id = ((DbStory) entity).getId();
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, id);
        }
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `story` WHERE `id` = ?";
    }
}
