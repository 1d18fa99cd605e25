/*
 * Room open delegate for the reader database, covering two tables, my_book and reading_log.
 * createAllTables() and dropAllTables() create and remove them, onPreMigrate() runs before
 * migrations, and onOpen() hands the connection to the owning database for invalidation tracking.
 * onValidateSchema() rebuilds each table's expected columns as TableInfo, compares them with what
 * TableInfo.read finds, and reports the first table that differs. Each layout is written twice,
 * once as SQL and once as columns, so a change must be made in both.
 */
package app.reader.db;

import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import androidx.room.util.DBUtil;

import androidx.room.RoomOpenDelegate;

import androidx.room.util.TableInfo;

import ir.caldenix.reader.data.datasource.db.ReaderDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ReaderDatabaseMigration extends RoomOpenDelegate {
    /**
     * Owning database, used in onOpen() to start invalidation tracking on the connection.
     */
    public final ReaderDatabase_Impl database;
    public ReaderDatabaseMigration(ReaderDatabase_Impl readerdatabase_impl){
        // Schema version 2; the first hash must stay equal to the one written to the master table
        // in createAllTables().
        super(2, "178d451da45055e9d0c69ebbd813a292", "93ce5964a5cdf081dbe442ef957fb9a1");
        database = readerdatabase_impl;
    }

    @Override
    public void createAllTables(SQLiteConnection connection){
        // Column names, types and NOT NULL flags must match the expected layout in onValidateSchema(), or
        // validation reports a mismatch.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `my_book` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `title_l1` TEXT, `authors` TEXT, `cover` TEXT, `level` TEXT, `audio_accent` TEXT, `file_info` TEXT, `is_free` INTEGER NOT NULL, `chapters_words_count` TEXT, `audio_files_map` TEXT, `last_read_time` INTEGER, `reading_duration` INTEGER NOT NULL, `last_read_position` TEXT, `updated_at` INTEGER, `deleted_at` INTEGER, PRIMARY KEY(`id`))");
        // id is an AUTOINCREMENT integer key, matching primary key position 1 in
        // onValidateSchema(); the other five columns are all NOT NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `reading_log` (`book_id` TEXT NOT NULL, `read_time` INTEGER NOT NULL, `reading_duration` INTEGER NOT NULL, `read_position` TEXT NOT NULL, `session_closed` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // The identity hash lives in the fixed row 42; INSERT OR REPLACE lets a repeated run
        // overwrite that row instead of failing.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '178d451da45055e9d0c69ebbd813a292')");
    }
    @Override
    public void dropAllTables(SQLiteConnection connection){
        // Only the two entity tables are dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `my_book`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `reading_log`");
    }
    @Override
    public void onCreate(SQLiteConnection connection){

    }
    @Override
    public void onOpen(SQLiteConnection connection){
        // Runs on each open, so invalidation tracking is set up again for every new connection.
        database.initInvalidationTracker(connection);
    }
    @Override
    public void onPostMigrate(SQLiteConnection connection){
    }
    @Override
    public void onPreMigrate(SQLiteConnection connection){
        // Runs before any migration step, so the FTS sync triggers are removed before tables are
        // changed.
        DBUtil.dropFtsSyncTriggers(connection);
    }
    // Compares the expected table layouts with the ones found in the database.
    @Override
    public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection){
        Object set1, set2;
        // Capacity 16 fits the sixteen my_book columns; each Column gives name, SQL type, not-null
        // flag, primary key position (0 means not in the key), default value and a final 1.
        HashMap hashmap = new HashMap<String, TableInfo.Column>(16);
        hashmap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        hashmap.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        hashmap.put("title_l1", new TableInfo.Column("title_l1", "TEXT", false, 0, null, 1));
        hashmap.put("authors", new TableInfo.Column("authors", "TEXT", false, 0, null, 1));
        hashmap.put("cover", new TableInfo.Column("cover", "TEXT", false, 0, null, 1));
        hashmap.put("level", new TableInfo.Column("level", "TEXT", false, 0, null, 1));
        hashmap.put("audio_accent", new TableInfo.Column("audio_accent", "TEXT", false, 0, null, 1));
        hashmap.put("file_info", new TableInfo.Column("file_info", "TEXT", false, 0, null, 1));
        // is_free and reading_duration are the only non-null INTEGER columns here, matching NOT
        // NULL in the CREATE statement; a found column that allows null fails validation.
        hashmap.put("is_free", new TableInfo.Column("is_free", "INTEGER", true, 0, null, 1));
        hashmap.put("chapters_words_count", new TableInfo.Column("chapters_words_count", "TEXT", false, 0, null, 1));
        hashmap.put("audio_files_map", new TableInfo.Column("audio_files_map", "TEXT", false, 0, null, 1));
        hashmap.put("last_read_time", new TableInfo.Column("last_read_time", "INTEGER", false, 0, null, 1));
        hashmap.put("reading_duration", new TableInfo.Column("reading_duration", "INTEGER", true, 0, null, 1));
        hashmap.put("last_read_position", new TableInfo.Column("last_read_position", "TEXT", false, 0, null, 1));
        hashmap.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", false, 0, null, 1));
        hashmap.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", false, 0, null, 1));
        // Neither table declares foreign keys or indices, so both expected sets are empty.
        set1 = new HashSet<>(0);
        set2 = new HashSet<>(0);
        TableInfo tableinfo = new TableInfo("my_book", hashmap, ((Set) (set1)), ((Set) (set2)));
        TableInfo tableinfo1 = TableInfo.read(connection, "my_book");
        // On a mismatch the check stops here and reading_log is never read; the message shows the
        // expected layout, then the found one.
        if(!tableinfo.equals(tableinfo1))
            return new RoomOpenDelegate.ValidationResult(false, (new StringBuilder()).append("my_book(ir.caldenix.reader.data.datasource.db.model.DbMyBook).\n Expected:\n").append(tableinfo).append("\n Found:\n").append(tableinfo1).toString());
        // The map is replaced for reading_log with capacity 6, one slot per column.
        hashmap = new HashMap<String, TableInfo.Column>(6);
        hashmap.put("book_id", new TableInfo.Column("book_id", "TEXT", true, 0, null, 1));
        hashmap.put("read_time", new TableInfo.Column("read_time", "INTEGER", true, 0, null, 1));
        hashmap.put("reading_duration", new TableInfo.Column("reading_duration", "INTEGER", true, 0, null, 1));
        hashmap.put("read_position", new TableInfo.Column("read_position", "TEXT", true, 0, null, 1));
        hashmap.put("session_closed", new TableInfo.Column("session_closed", "INTEGER", true, 0, null, 1));
        hashmap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        set1 = new HashSet<>(0);
        set2 = new HashSet<>(0);
        TableInfo tableinfo2 = new TableInfo("reading_log", hashmap, ((Set) (set1)), ((Set) (set2)));
        TableInfo tableinfo3 = TableInfo.read(connection, "reading_log");
        // Only when both tables match is a valid result returned, with no message.
        if(!tableinfo2.equals(tableinfo3))
            return new RoomOpenDelegate.ValidationResult(false, (new StringBuilder()).append("reading_log(ir.caldenix.reader.data.datasource.db.model.DbReadingLog).\n Expected:\n").append(tableinfo2).append("\n Found:\n").append(tableinfo3).toString());
        else
            return new RoomOpenDelegate.ValidationResult(true, null);

    }
}
