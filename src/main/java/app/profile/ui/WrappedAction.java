package app.profile.ui;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.jvm.functions.Function1;

/**
 * Deletes one grammar row by id on the connection it is run with. A null id binds NULL, which
 * matches no row.
 */
public final class WrappedAction implements Function1 {
    public final String id;
    public final int kind;

    public WrappedAction(String id, int kind) {
        this.id = id;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        SQLiteConnection connection = (SQLiteConnection) input;
        SQLiteStatement statement = connection.prepare("DELETE FROM grammar WHERE id = ?");
        try {
            if (id == null) {
                statement.bindNull(1);
            } else {
                statement.bindText(1, id);
            }
            statement.step();
            return null;
        } finally {
            statement.close();
        }
    }
}
