/*
 * Writes one ReadingLogEntry into reading_log with INSERT OR REPLACE. It binds the book id, a
 * timestamp, the duration, the position as JSON, the closed flag as 1 or 0, and the id last.
 */
package app.data.dao;

import app.convert.DateConverters;
import app.data.entity.ReadingLogEntry;
import androidx.room.EntityInsertAdapter;
import app.json.JsonConverter;
import androidx.sqlite.SQLiteStatement;

import java.util.Date;

public final class ReadingLogInsertAdapter extends EntityInsertAdapter {
    public final ReadingLogDaoImpl dao;

    public ReadingLogInsertAdapter(ReadingLogDaoImpl readingLogDaoImpl) {
        this.dao = readingLogDaoImpl;
    }

    @Override
    public final String createQuery() {
        // nullif turns an id of 0 into NULL, so an entry whose id is still 0 is stored without an
        // explicit id. An id of 7 is written as 7 and replaces any row it conflicts with.
        return "INSERT OR REPLACE INTO `reading_log` (`book_id`,`read_time`,`reading_duration`,`read_position`,`session_closed`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
    }

    @Override
    public final void bind(SQLiteStatement stmt, Object o) {
        ReadingLogEntry value = (ReadingLogEntry) o;
        if (value.bookId == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindText(1, value.bookId);
        }
        Date date = value.readTime;
        Long _tmp = DateConverters.toTimestamp(date);
        if (_tmp == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindLong(2, _tmp.longValue());
        }
        stmt.bindLong(3, value.duration);
        String _tmp2 = JsonConverter.toJson(value.position);
        if (_tmp2 == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindText(4, _tmp2);
        }
        stmt.bindLong(5, value.sessionClosed ? 1 : 0);
        stmt.bindLong(6, (long) value.id);
    }
}
