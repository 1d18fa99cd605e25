/*
 * Acts as a one-argument function whose behavior depends on kind. Kind 0 closes every open reading
 * session on the given connection and returns what AppLog.changes reports for it. Any other kind
 * ignores its argument and returns a single placeholder string.
 */
package app.data.dao;

import kotlin.jvm.functions.Function1;
import app.log.AppLog;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class CloseOpenSessionsCall implements Function1 {
    public final int kind;

    public CloseOpenSessionsCall(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object o) {
        switch (kind) {
            case 0: {
                SQLiteConnection connection = (SQLiteConnection) o;
                String _sql = "\n        UPDATE reading_log\n        SET session_closed = 1\n        WHERE session_closed = 0\n    ";
                SQLiteStatement _stmt = connection.prepare(_sql);
                try {
                    _stmt.step();
                    return AppLog.changes(connection);
                } finally {
                    // Closing in finally releases the statement even when step throws.
                    _stmt.close();
                }
            }
            default:
                // one bind placeholder per argument
                return "?";
        }
    }
}
