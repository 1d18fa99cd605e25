/*
 * Inserts the given levels through the DAO's shared insert adapter when run on a connection.
 * LevelDaoImpl.insertAll runs it inside a writable transaction, and it returns null because it has
 * no result.
 */
package app.content.store;

import androidx.sqlite.SQLiteConnection;
import app.db.model.DbLevel;
import kotlin.jvm.functions.Function1;

public final class LevelInsertAction implements Function1 {
    public final LevelDaoImpl dao;
    public final DbLevel[] levels;

    public LevelInsertAction(LevelDaoImpl dao, DbLevel[] levels) {
        this.dao = dao;
        this.levels = levels;
    }

    @Override
    public final Object invoke(Object input) {
        SQLiteConnection connection = (SQLiteConnection) input;
        this.dao.insertAdapter.insert(connection, this.levels);
        return null;
    }
}
