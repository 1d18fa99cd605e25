/*
 * Connection task that deletes every row of the streak table in one step, closing the statement
 * even if the step throws.
 */
package app.streak3;

import kotlin.jvm.functions.Function1;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class ClearStreaksTask implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        final SQLiteStatement prepare = ((SQLiteConnection) obj).prepare("DELETE FROM streak");
        try {
            prepare.step();
            return null;
        } finally {
            prepare.close();
        }
    }
}
