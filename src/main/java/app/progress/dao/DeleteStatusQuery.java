package app.progress.dao;

import app.content.ContentType;
import ir.caldenix.content.userstatus.data.datasource.db.StatusConverter;

/**
 * Hard delete that removes the row outright. Rows are matched whether or not deleted_at is set, so
 * soft-deleted rows are removed too.
 */
public final class DeleteStatusQuery implements Kc.l_2 {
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
        final c2.c_2 _stmt = ((c2.a_2) conn).h1(_sql);
        try {
            int _argIndex = 1;
            String _tmp;
            StatusConverter _statusConverter = dao.statusConverter;
            _statusConverter.getClass();
            // type must be in the same storage form used on insert, or nothing matches.
            _tmp = StatusConverter.toStorageString(type);
            if (_tmp == null) {
                _stmt.p(_argIndex);
            } else {
                _stmt.e0(_argIndex, _tmp);
            }
            _argIndex = 2;
            if (contentId == null) {
                _stmt.p(_argIndex);
            } else {
                _stmt.e0(_argIndex, contentId);
            }
            _stmt.a1();
            return null;
        } finally {
            _stmt.close();
        }
    }
}
