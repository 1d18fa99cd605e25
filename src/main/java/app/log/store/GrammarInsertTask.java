package app.log.store;

import androidx.sqlite.SQLiteConnection;
import app.content.store.GrammarDaoImpl;
import app.db.model.DbGrammar;
import kotlin.jvm.functions.Function1;

/**
 * Writes the given grammar rows through the grammar DAO's insert adapter (INSERT OR REPLACE) on the
 * connection it is run with.
 */
public final class GrammarInsertTask implements Function1 {
    public final GrammarDaoImpl dao;
    public final DbGrammar[] grammars;
    public final int kind;

    public GrammarInsertTask(GrammarDaoImpl dao, DbGrammar[] grammars, int kind) {
        this.dao = dao;
        this.grammars = grammars;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        SQLiteConnection connection = (SQLiteConnection) input;
        this.dao.insertAdapter.insert(connection, this.grammars);
        return null;
    }
}
