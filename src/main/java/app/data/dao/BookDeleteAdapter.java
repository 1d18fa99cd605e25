/*
 * Deletes one my_book row per Book, matching only on its id column.
 */
package app.data.dao;

import app.data.entity.Book;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

public final class BookDeleteAdapter extends EntityDeleteOrUpdateAdapter {
    public BookDeleteAdapter() {
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `my_book` WHERE `id` = ?";
    }

    @Override
    public final void bind(SQLiteStatement stmt, Object o) {
        Book value = (Book) o;
        // A null id binds NULL, and id = NULL is never true in SQL, so such a Book deletes
        // nothing.
        if (value.id == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindText(1, value.id);
        }
    }
}
