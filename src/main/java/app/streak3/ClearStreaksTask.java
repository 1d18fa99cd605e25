package app.streak3;

import app.functional.Lambda1;

import db.DatabaseConnection;
import db.PreparedStatement;

/**
 * Deletes every streak row; a single step executes it, and the statement is closed even on
 * failure.
 */
public final class ClearStreaksTask implements Lambda1 {
    @Override
    public final Object invoke(Object obj) {
        final PreparedStatement prepare = ((DatabaseConnection) obj).prepare("DELETE FROM streak");
        try {
            prepare.step();
            return null;
        } finally {
            prepare.close();
        }
    }
}
