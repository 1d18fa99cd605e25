package useractivity.data;

import core.Unit;
import db.DatabaseConnection;
import db.PreparedStatement;
import app.functional.Lambda1;

public final class ClearUnsyncedTransaction implements Lambda1<DatabaseConnection, Unit> {

    @Override
    public Unit invoke(final DatabaseConnection _connection) {

        final String _sql = "DELETE FROM daily_activity WHERE synced = ?";
        final PreparedStatement _stmt = _connection.prepare(_sql);
        try {
            int _argIndex = 1;
            final int _tmp = 0;
            _stmt.bindLong(_argIndex, _tmp);
            _stmt.step();
        } finally {
            _stmt.close();
        }
        return null;
    }
}
