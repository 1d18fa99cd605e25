/*
 * Rewrites the read time, duration and position of a book's open reading_log rows on the
 * connection it is handed, then returns what AppLog.changes reports for that connection. The four
 * values are bound in the order of the SET list and the WHERE clause. The statement is closed in
 * finally even if a bind or step throws.
 */
package app.data.dao;

import app.convert.DateConverters;
import kotlin.jvm.functions.Function1;
import app.json.JsonConverter;
import app.log.AppLog;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import reader.model.ReadPosition;

import java.util.Date;

public final class UpdateReadingSessionCall implements Function1 {
    public final ReadingLogDaoImpl dao;
    public final Date endedAt;
    public final long readingDuration;
    public final ReadPosition readingPosition;
    public final String bookId;

    public UpdateReadingSessionCall(ReadingLogDaoImpl readingLogDaoImpl, Date date, long j, ReadPosition readPosition, String str) {
        this.dao = readingLogDaoImpl;
        this.endedAt = date;
        this.readingDuration = j;
        this.readingPosition = readPosition;
        this.bookId = str;
    }

    @Override
    public Object invoke(Object o) {
        SQLiteConnection connection = (SQLiteConnection) o;
        String _sql = "\n        UPDATE reading_log\n        SET read_time = ?,\n            reading_duration = ?,\n            read_position = ?\n        WHERE book_id = ?\n          AND session_closed = 0\n    ";
        SQLiteStatement _stmt = connection.prepare(_sql);
        SQLiteStatement _stmt2 = _stmt;
        try {
            // A null end time, or a null JSON result for the position, stores NULL in that column
            // instead of skipping it.
            Long _tmp = DateConverters.toTimestamp(this.endedAt);
            if (_tmp == null) {
                _stmt2.bindNull(1);
            } else {
                _stmt2.bindLong(1, _tmp.longValue());
            }
            _stmt2.bindLong(2, this.readingDuration);
            String _tmp2 = JsonConverter.toJson(this.readingPosition);
            if (_tmp2 == null) {
                _stmt2.bindNull(3);
            } else {
                _stmt2.bindText(3, _tmp2);
            }
            // A null bookId binds NULL; book_id = NULL is never true, so no row is updated.
            if (this.bookId == null) {
                _stmt2.bindNull(4);
            } else {
                _stmt2.bindText(4, this.bookId);
            }
            _stmt2.step();
            return AppLog.changes(connection);
        } finally {
            _stmt2.close();
        }
    }
}
