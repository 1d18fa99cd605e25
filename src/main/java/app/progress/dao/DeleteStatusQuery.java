/*
 * Hard-deletes the user_status rows matching a content type and a content id, whatever their
 * deleted_at holds, unlike the soft delete that only stamps dates. UserStatusDaoImpl.delete runs
 * it inside a write transaction, and it returns null because the statement yields no rows.
 */
package app.progress.dao;

import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.SQLiteConnection;
import app.content.ContentType;
import ir.caldenix.content.userstatus.data.datasource.db.StatusConverter;

public final class DeleteStatusQuery implements Function1 {
    public final UserStatusDaoImpl dao;
    public final ContentType type;
    public final String contentId;

    public DeleteStatusQuery(UserStatusDaoImpl dao, ContentType type, String contentId) {
        this.dao = dao;
        this.type = type;
        this.contentId = contentId;
    }

    @Override public final Object invoke(Object conn) {
        final String _sql = "\n" +
                "        DELETE FROM user_status\n" +
                "        where type = ? AND content_id = ?\n" +
                "    ";
        final SQLiteStatement _stmt = ((SQLiteConnection) conn).prepare(_sql);
        try {
            int _argIndex = 1;
            String _tmp;
            dao.statusConverter.getClass();
            // The type is matched by its StatusConverter string, the same encoding the insert
            // adapter writes; a null string binds NULL, which matches no row.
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
            _stmt.step();
            return null;
        } finally {
            _stmt.close();
        }
    }
}
