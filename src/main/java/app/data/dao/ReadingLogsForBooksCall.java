/*
 * Runs a caller-built reading_log query on the connection it is handed, binds the book ids to its
 * placeholders, and maps every result row to a ReadingLogEntry. The query must contain exactly one
 * placeholder per id, in id order, as getLatestForBooks builds it. The statement is closed in
 * finally, and the result list is empty when no row matches.
 */
package app.data.dao;

import app.convert.DateConverters;
import app.data.entity.ReadingLogEntry;
import androidx.room.util.SQLiteStatementUtil;
import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import reader.model.ReadPosition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ReadingLogsForBooksCall implements Function1 {
    public final ReadingLogDaoImpl dao;
    public final String query;
    public final String[] bookIds;

    public ReadingLogsForBooksCall(ReadingLogDaoImpl readingLogDaoImpl, String query, String[] strArr) {
        this.dao = readingLogDaoImpl;
        this.query = query;
        this.bookIds = strArr;
    }

    @Override
    public Object invoke(Object o) {
        SQLiteConnection connection = (SQLiteConnection) o;
        SQLiteStatement _stmt = connection.prepare(this.query);
        SQLiteStatement _stmt2 = _stmt;
        try {
            // Placeholders are numbered from 1, so the id at array index i goes to placeholder i +
            // 1. A null id binds NULL, which matches no row under IN.
            int _argIndex = 1;
            for (String str : this.bookIds) {
                if (str == null) {
                    _stmt2.bindNull(_argIndex);
                } else {
                    _stmt2.bindText(_argIndex, str);
                }
                _argIndex++;
            }
            // Columns are looked up by name because the query text comes from the caller, so this
            // code fixes no column positions.
            int _cursorIndexOfBookId = SQLiteStatementUtil.columnIndexOf(_stmt2, "book_id");
            int _cursorIndexOfReadTime = SQLiteStatementUtil.columnIndexOf(_stmt2, "read_time");
            int _cursorIndexOfDuration = SQLiteStatementUtil.columnIndexOf(_stmt2, "reading_duration");
            int _cursorIndexOfPosition = SQLiteStatementUtil.columnIndexOf(_stmt2, "read_position");
            int _cursorIndexOfFinished = SQLiteStatementUtil.columnIndexOf(_stmt2, "session_closed");
            int _cursorIndexOfId = SQLiteStatementUtil.columnIndexOf(_stmt2, "id");
            List<ReadingLogEntry> _result = new ArrayList<>();
            while (_stmt2.step()) {
                String _tmpBookId = _stmt2.isNull(_cursorIndexOfBookId) ? null : _stmt2.getText(_cursorIndexOfBookId);
                Long _tmp = _stmt2.isNull(_cursorIndexOfReadTime) ? null : Long.valueOf(_stmt2.getLong(_cursorIndexOfReadTime));
                Date _tmpReadTime = DateConverters.toDate(_tmp);
                long _tmpDuration = _stmt2.getLong(_cursorIndexOfDuration);
                String _tmp2 = _stmt2.isNull(_cursorIndexOfPosition) ? null : _stmt2.getText(_cursorIndexOfPosition);
                ReadPosition _tmpPosition = (ReadPosition) this.dao.positionConverter.fromJson(_tmp2);
                // A NULL session_closed reads as 0 and so as an open session.
                boolean _tmpFinished = ((int) _stmt2.getLong(_cursorIndexOfFinished)) != 0;
                ReadingLogEntry _item = new ReadingLogEntry(_tmpBookId, _tmpReadTime, _tmpDuration, _tmpPosition, _tmpFinished);
                // id is not a constructor argument, so it is set after construction from the id
                // column.
                _item.id = (int) _stmt2.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt2.close();
        }
    }
}
