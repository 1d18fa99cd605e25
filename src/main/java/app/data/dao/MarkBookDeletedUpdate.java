/*
 * Soft-deletes one book on the connection it is handed by writing a deleted_at timestamp on its
 * my_book row, leaving the row in place.
 */
package app.data.dao;

import app.convert.DateConverters;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.Date;

public final class MarkBookDeletedUpdate implements Function1 {
    public final BookDaoImpl dao;
    public final Date deleteAt;
    public final String id;

    public MarkBookDeletedUpdate(BookDaoImpl bookDaoImpl, Date date, String str) {
        this.dao = bookDaoImpl;
        this.deleteAt = date;
        this.id = str;
    }

    @Override
    public Object invoke(Object o) {
        SQLiteConnection connection = (SQLiteConnection) o;
        String _sql = "UPDATE my_book set deleted_at = ? WHERE id = ?";
        SQLiteStatement _stmt = connection.prepare(_sql);
        try {
            Long _tmp = DateConverters.toTimestamp(this.deleteAt);
            // A null date binds NULL, which clears deleted_at and makes the book visible again to
            // queries that filter on deleted_at IS NULL.
            if (_tmp == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindLong(1, _tmp.longValue());
            }
            // A null or unknown id matches no row; the update then changes nothing and raises no
            // error.
            if (this.id == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindText(2, this.id);
            }
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }
}
