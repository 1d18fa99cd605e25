/*
 * Deletes closed reading sessions whose read_time is strictly before a given date, on the
 * connection it is handed, and returns null.
 */
package app.data.dao;

import app.convert.DateConverters;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.Date;

public final class DeleteSessionsBeforeCall implements Function1 {
    public final ReadingLogDaoImpl dao;
    public final Date before;

    public DeleteSessionsBeforeCall(ReadingLogDaoImpl readingLogDaoImpl, Date date) {
        this.dao = readingLogDaoImpl;
        this.before = date;
    }

    @Override
    public Object invoke(Object o) {
        SQLiteConnection connection = (SQLiteConnection) o;
        // Open sessions survive regardless of age because of the session_closed = 1 condition, and
        // a NULL read_time never compares as earlier.
        String _sql = "DELETE FROM reading_log WHERE read_time < ? AND session_closed = 1";
        SQLiteStatement _stmt = connection.prepare(_sql);
        try {
            Long _tmp = DateConverters.toTimestamp(this.before);
            // A null date binds NULL, so the comparison is never true and nothing is deleted.
            if (_tmp == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindLong(1, _tmp.longValue());
            }
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }
}
