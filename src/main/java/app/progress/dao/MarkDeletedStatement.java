/*
 * Binds and runs the soft-delete UPDATE that UserStatusDaoImpl.markDeleted builds with one
 * placeholder per content id. Arguments are bound strictly by position: two timestamps, then the
 * type, then the ids. The SQL text and the list passed here must therefore come from the same
 * list, or the id placeholders will not line up. It returns null after a single step, since an
 * UPDATE yields no rows.
 */
package app.progress.dao;

import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import app.content.ContentType;
import app.convert.DateConverters;
import ir.caldenix.content.userstatus.data.datasource.db.StatusConverter;
import java.util.Date;
import java.util.List;

public final class MarkDeletedStatement implements Function1 {
    public final UserStatusDaoImpl dao;
    public final String sql;
    public final Date date;
    public final ContentType type;
    public final List contentIds;

    public MarkDeletedStatement(UserStatusDaoImpl dao, String sql, Date date, ContentType type, List contentIds) {
        this.dao = dao;
        this.sql = sql;
        this.date = date;
        this.type = type;
        this.contentIds = contentIds;
    }

    @Override public final Object invoke(Object conn) {
        final SQLiteStatement _stmt = ((SQLiteConnection) conn).prepare(sql);
        try {
            // The same date is written to both updated_at and deleted_at.
            int _argIndex = 1;
            final Long _tmp;
            dao.timestampConverter.getClass();
            // A null date binds NULL to both columns, so matching rows get deleted_at cleared
            // rather than set.
            _tmp = DateConverters.toTimestamp(date);
            if (_tmp == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp);
            }
            _argIndex = 2;
            final Long _tmp_1;
            _tmp_1 = DateConverters.toTimestamp(date);
            if (_tmp_1 == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _tmp_1);
            }
            _argIndex = 3;
            String _tmp_2;
            dao.statusConverter.getClass();
            _tmp_2 = StatusConverter.toStorageString(type);
            if (_tmp_2 == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindText(_argIndex, _tmp_2);
            }
            _argIndex = 4;
            // Ids bind from index 4 onward; for three ids they take positions 4, 5 and 6, matching
            // the three placeholders in the IN list.
            for (Object _element : contentIds) {
                // Each element is cast to String, so a non-string element in the raw List throws
                // ClassCastException here.
                final String _item = (String) _element;
                if (_item == null) {
                    _stmt.bindNull(_argIndex);
                } else {
                    _stmt.bindText(_argIndex, _item);
                }
                _argIndex++;
            }
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }
}
