/*
 * Connection function that deletes every daily_activity row whose synced column is 0, the value
 * ActivityInsertAdapter stores for false.
 */
package useractivity.data;

import kotlin.Unit;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;

public final class ClearUnsyncedTransaction implements Function1<SQLiteConnection, Unit> {

    @Override
    public Unit invoke(final SQLiteConnection _connection) {

        final String _sql = "DELETE FROM daily_activity WHERE synced = ?";
        final SQLiteStatement _stmt = _connection.prepare(_sql);
        try {
            int _argIndex = 1;
            final int _tmp = 0;
            _stmt.bindLong(_argIndex, _tmp);
            // A single step runs the DELETE to completion; the finally block releases the
            // statement even if it fails.
            _stmt.step();
        } finally {
            _stmt.close();
        }
        return null;
    }
}
