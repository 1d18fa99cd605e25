/*
 * Runs one parameterized SELECT on a connection supplied by the DAO. It returns the content_id of
 * the most recently updated, non-deleted Lesson row of a course whose updated_at is later than a
 * cutoff. UserStatusDaoImpl.getContentIdsSince builds it with the course and date and passes it to
 * a read-only blocking database call, which invokes it with the connection.
 */
package app.progress.dao;

import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import app.convert.DateConverters;
import java.util.ArrayList;
import java.util.Date;

public final class ContentIdsSinceQuery implements Function1 {
    public final UserStatusDaoImpl dao;
    public final String courseId;
    public final Date since;

    public ContentIdsSinceQuery(UserStatusDaoImpl dao, String courseId, Date since) {
        this.dao = dao;
        this.courseId = courseId;
        this.since = since;
    }

    @Override public final Object invoke(Object conn) {
        final String _sql = "\n" +
                "        SELECT content_id FROM user_status\n" +
                "        WHERE course_id = ? AND type = \"Lesson\" AND updated_at > ? AND deleted_at IS NULL\n" +
                "        ORDER BY updated_at DESC LIMIT 1\n" +
                "    ";
        final SQLiteStatement _stmt = ((SQLiteConnection) conn).prepare(_sql);
        try {
            int _argIndex = 1;
            if (courseId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindText(_argIndex, courseId);
            }
            _argIndex = 2;
            final Long _tmp;
            dao.timestampConverter.getClass();
            _tmp = DateConverters.toTimestamp(since);
            // A null date converts to a null timestamp and binds SQL NULL; updated_at > NULL is
            // never true, so the list comes back empty.
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp);
            }
            // Because of LIMIT 1 the list holds zero or one id, and a NULL content_id is kept as a
            // null entry.
            final ArrayList<String> _result = new ArrayList<String>();
            while (_stmt.step()) {
                final String _item;
                if (_stmt.isNull(0)) {
                    _item = null;
                } else {
                    _item = _stmt.getText(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }
}
