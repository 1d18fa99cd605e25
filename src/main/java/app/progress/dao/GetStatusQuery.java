/*
 * Loads one user_status row by content type and content id, skipping soft-deleted rows, and maps
 * it to a DbUserStatus. UserStatusDaoImpl.getStatus runs it read-only on a connection it supplies.
 * Parameters are bound first. Column indexes are then looked up by name, so the mapping does not
 * depend on the column order of SELECT *. At most the first row is read, and the result is null
 * when no row matches.
 */
package app.progress.dao;

import kotlin.jvm.functions.Function1;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import app.content.ContentType;
import app.convert.DateConverters;
import dbuser.DbUserStatus;
import ir.caldenix.content.userstatus.data.datasource.db.StatusConverter;
import java.util.Date;

public final class GetStatusQuery implements Function1 {
    public final UserStatusDaoImpl dao;
    public final ContentType type;
    public final String contentId;

    public GetStatusQuery(UserStatusDaoImpl dao, ContentType type, String contentId) {
        this.dao = dao;
        this.type = type;
        this.contentId = contentId;
    }

    @Override public final Object invoke(Object conn) {
        final String _sql = "\n" +
                "        SELECT * FROM user_status\n" +
                "        WHERE type = ? AND content_id = ? AND deleted_at IS NULL\n" +
                "    ";
        final SQLiteStatement _stmt = ((SQLiteConnection) conn).prepare(_sql);
        try {
            int _argIndex = 1;
            String _tmp;
            // getClass() on the converter field only throws a NullPointerException if the field is
            // null; the conversion itself is a static call.
            dao.statusConverter.getClass();
            _tmp = StatusConverter.toStorageString(type);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindText(_argIndex, _tmp);
            }
            _argIndex = 2;
            if (contentId == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindText(_argIndex, contentId);
            }
            // getColumnIndexOrThrow throws if a named column is absent from the result, so a
            // missing column surfaces here rather than as a wrong value.
            final int _cursorIndexOfContentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content_id");
            final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
            final int _cursorIndexOfCourseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "course_id");
            final int _cursorIndexOfPassed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completed");
            final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
            final int _cursorIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
            final int _cursorIndexOfDeletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deleted_at");
            final DbUserStatus _result;
            // Only the first row is read; if several rows matched, the rest are ignored and the
            // statement is still closed in finally.
            if (_stmt.step()) {
                final String _tmpContentId;
                if (_stmt.isNull(_cursorIndexOfContentId)) {
                    _tmpContentId = null;
                } else {
                    _tmpContentId = _stmt.getText(_cursorIndexOfContentId);
                }
                final ContentType _tmpType;
                final String _tmp_1;
                if (_stmt.isNull(_cursorIndexOfType)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _stmt.getText(_cursorIndexOfType);
                }
                // type is parsed back from its stored string only when non-null, so a NULL column
                // yields a null ContentType without calling parseContentType.
                if (_tmp_1 != null) {
                    ContentType.Companion.getClass();
                    _tmpType = ContentType.Companion.parseContentType(_tmp_1);
                } else {
                    _tmpType = null;
                }
                final String _tmpCourseId;
                if (_stmt.isNull(_cursorIndexOfCourseId)) {
                    _tmpCourseId = null;
                } else {
                    _tmpCourseId = _stmt.getText(_cursorIndexOfCourseId);
                }
                final boolean _tmpPassed;
                // completed is stored as an integer: 0 maps to false, and any other value, such as
                // 1 or 2, maps to true.
                final int _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfPassed));
                _tmpPassed = _tmp_2 != 0;
                final Float _tmpScore;
                if (_stmt.isNull(_cursorIndexOfScore)) {
                    _tmpScore = null;
                } else {
                    // score is read as a double and narrowed to float, so the value returned is
                    // the nearest float to what was stored.
                    _tmpScore = (float) (_stmt.getDouble(_cursorIndexOfScore));
                }
                final Date _tmpUpdatedAt;
                final Long _tmp_3;
                // Timestamps pass through DateConverters.toDate, with NULL columns handing it
                // null; deleted_at is always NULL in returned rows because of the WHERE clause.
                if (_stmt.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _stmt.getLong(_cursorIndexOfUpdatedAt);
                }
                dao.timestampConverter.getClass();
                _tmpUpdatedAt = DateConverters.toDate(_tmp_3);
                final Date _tmpDeletedAt;
                final Long _tmp_4;
                if (_stmt.isNull(_cursorIndexOfDeletedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _stmt.getLong(_cursorIndexOfDeletedAt);
                }
                _tmpDeletedAt = DateConverters.toDate(_tmp_4);
                _result = new DbUserStatus(_tmpContentId,_tmpType,_tmpCourseId,_tmpPassed,_tmpScore,_tmpUpdatedAt,_tmpDeletedAt);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }
}
