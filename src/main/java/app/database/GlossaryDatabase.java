/*
 * Opens the glossary SQLite database through OrmLite and keeps one instance for the whole process.
 * get creates that instance on its first call from AppContext.context, and every later call
 * returns it; getInstance is only another name for get. cardDao returns the OrmLite DAO for
 * CardChange rows with Integer keys. When the database file is first created, onCreate makes the
 * two ORM-mapped tables and then the FTS4 table.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.dictionary.CardChange;
import app.dictionary.WordEntity;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ir.caldenix.base.app.AppContext;

import java.sql.SQLException;

/**
 * The glossary database (glossary.db): the dictionary words (table word), the Leitner cards (table
 * card) and the full-text index of the words' keywords (fts_keywords, one row per word group).
 */
public final class GlossaryDatabase extends OrmLiteSqliteOpenHelper {

    public static final String DATABASE_NAME = "glossary.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * The field is volatile so that a thread taking the unlocked fast path in get sees a fully
     * constructed helper, not a half-built one.
     */
    private static volatile GlossaryDatabase instance;

    private GlossaryDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static GlossaryDatabase get() {
        // The field is read once into a local, so an instance that already exists costs one
        // volatile read and no lock.
        GlossaryDatabase database = instance;
        if (database == null) {
            synchronized (GlossaryDatabase.class) {
                // The field is read again under the lock because another thread may have created
                // the instance between the first check and taking the lock; without this, two
                // helpers could be built.
                database = instance;
                if (database == null) {
                    database = new GlossaryDatabase(AppContext.context);
                    instance = database;
                }
            }
        }
        return database;
    }

    public static GlossaryDatabase getInstance() {
        return get();
    }

    public Dao<CardChange, Integer> cardDao() throws SQLException {
        return getDao(CardChange.class);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, WordEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, CardChange.class);
        } catch (SQLException e) {
            // The checked SQLException is rethrown unchecked because onCreate cannot declare it,
            // so the database fails to open instead of running without tables.
            throw new RuntimeException(e);
        }
        // The full-text table is made with raw SQL on the same database, after the ORM tables and
        // outside TableUtils.
        database.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS fts_keywords USING fts4(word_id, word, group_id, keywords)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
