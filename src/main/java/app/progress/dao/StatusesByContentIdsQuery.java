/*
 * Maps every non-deleted user_status row of one content type whose content_id is in a given list
 * to a DbUserStatus. UserStatusDaoImpl.getStatuses builds the SQL with one placeholder per id and
 * passes the same list here. The type binds at position 1 and the ids from position 2. Rows come
 * back in whatever order SQLite returns them, since the SQL has no ORDER BY.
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class StatusesByContentIdsQuery implements Function1 {
    public final UserStatusDaoImpl dao;
    public final String sql;
    public final ContentType type;
    public final List contentIds;

    public StatusesByContentIdsQuery(UserStatusDaoImpl dao, String sql, ContentType type, List contentIds) {
        this.dao = dao;
        this.sql = sql;
        this.type = type;
        this.contentIds = contentIds;
    }

    @Override public final Object invoke(Object conn) {
        final SQLiteStatement _stmt = ((SQLiteConnection) conn).prepare(sql);
        try {
            int _argIndex = 1;
            String _tmp;
            dao.statusConverter.getClass();
            _tmp = StatusConverter.toStorageString(type);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindText(_argIndex, _tmp);
            }
            _argIndex = 2;
            // For ids [a, b] the bindings are type at 1, a at 2 and b at 3; a null element binds
            // NULL, which IN never matches, so it adds no row.
            for (Object _element : contentIds) {
                final String _item = (String) _element;
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, _item);
                }
                _argIndex++;
            }
            // Column indexes are resolved by name once, before stepping, and reused for every row;
            // a missing column throws here.
            final int _cursorIndexOfContentId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content_id");
            final int _cursorIndexOfType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "type");
            final int _cursorIndexOfCourseId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "course_id");
            final int _cursorIndexOfPassed = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "completed");
            final int _cursorIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
            final int _cursorIndexOfUpdatedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "updated_at");
            final int _cursorIndexOfDeletedAt = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "deleted_at");
            // An empty list is returned when no row matches; the result is never null.
            final ArrayList<DbUserStatus> _result = new ArrayList<DbUserStatus>();
            while (_stmt.step()) {
                final DbUserStatus _item_1;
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
                // A NULL type column gives a null ContentType without calling parseContentType.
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
                // The insert adapter writes 1 for true and 0 for false; on read, any nonzero value
                // counts as true.
                final int _tmp_2 = (int) (_stmt.getLong(_cursorIndexOfPassed));
                _tmpPassed = _tmp_2 != 0;
                final Float _tmpScore;
                if (_stmt.isNull(_cursorIndexOfScore)) {
                    _tmpScore = null;
                } else {
                    // score comes back as a double and is narrowed to float, mirroring the insert
                    // adapter, which widens the float to double.
                    _tmpScore = (float) (_stmt.getDouble(_cursorIndexOfScore));
                }
                final Date _tmpUpdatedAt;
                final Long _tmp_3;
                if (_stmt.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = _stmt.getLong(_cursorIndexOfUpdatedAt);
                }
                // The getClass() call only forces a NullPointerException when the converter field
                // is null; toDate is static and receives null for NULL columns.
                dao.timestampConverter.getClass();
                _tmpUpdatedAt = DateConverters.toDate(_tmp_3);
                final Date _tmpDeletedAt;
                final Long _tmp_4;
                if (_stmt.isNull(_cursorIndexOfDeletedAt)) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = _stmt.getLong(_cursorIndexOfDeletedAt);
                }
                // deleted_at is always NULL in these rows because of the WHERE clause, so this
                // yields whatever toDate returns for null.
                _tmpDeletedAt = DateConverters.toDate(_tmp_4);
                _item_1 = new DbUserStatus(_tmpContentId,_tmpType,_tmpCourseId,_tmpPassed,_tmpScore,_tmpUpdatedAt,_tmpDeletedAt);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }
}
