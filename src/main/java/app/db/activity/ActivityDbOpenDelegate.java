/*
 * Room open delegate for the version 2 schema with the single daily_activity table. Room calls
 * createAllTables on a fresh database, onPreMigrate before migrations and onOpen once the database
 * is open. onValidateSchema compares the live table with the expected column layout. Its result
 * says whether the schema is accepted, and on a mismatch it carries both table descriptions.
 */
package app.db.activity;

import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;

import androidx.room.util.TableInfo;

import ir.caldenix.useractivity.data.datasource.db.ActivityDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ActivityDbOpenDelegate extends RoomOpenDelegate {
    public final ActivityDatabase_Impl database;

    public ActivityDbOpenDelegate(ActivityDatabase_Impl database) {
        // The first hash must equal the identity hash written into room_master_table in
        // createAllTables, since Room compares the stored hash with this one when opening.
        super(2, "43941f80eb3f08a2922297de3c7fb64f", "284e2a9b3317f0f852702bf757ed41a4");
        this.database = database;
    }

    @Override
    public final void createAllTables(SQLiteConnection connection) {
        // The composite key allows one row per combination of day and synced, and every column is
        // a NOT NULL integer, which onValidateSchema must mirror column for column.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `daily_activity` (`day` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `study_time_spent` INTEGER NOT NULL, `glossary_time_spent` INTEGER NOT NULL, `word_review_time_spent` INTEGER NOT NULL, `book_reading_time_spent` INTEGER NOT NULL, `book_playing_time_spent` INTEGER NOT NULL, `practice_count` INTEGER NOT NULL, `word_review_count` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`day`, `synced`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single identity row at id 42 even if this runs again.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '43941f80eb3f08a2922297de3c7fb64f')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection connection) {
        // Only the app table is dropped here.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `daily_activity`");
    }

    @Override
    public final void onCreate(SQLiteConnection connection) {
    }

    @Override
    public final void onOpen(SQLiteConnection connection) {
        // Passes the opened connection to the database so it can initialise its invalidation
        // tracker.
        this.database.initInvalidationTracker(connection);
    }

    @Override
    public final void onPreMigrate(SQLiteConnection connection) {
        // Clears FTS sync triggers before migrations run, although this schema declares no FTS
        // tables.
        DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override
    public final void onPostMigrate(SQLiteConnection connection) {
    }

    @Override
    public final ValidationResult onValidateSchema(SQLiteConnection connection) {
        // The expected map holds the ten columns created above, and any missing, extra or retyped
        // column makes the comparison below fail.
        final HashMap<String, TableInfo.Column> columns = new HashMap<String, TableInfo.Column>(10);
        // The fourth argument is the primary-key position: day is 1 and synced is 2, matching
        // PRIMARY KEY(day, synced). 0 means not part of the key.
        columns.put("day", new TableInfo.Column("day", "INTEGER", true, 1, null, 1));
        columns.put("synced", new TableInfo.Column("synced", "INTEGER", true, 2, null, 1));
        columns.put("study_time_spent", new TableInfo.Column("study_time_spent", "INTEGER", true, 0, null, 1));
        columns.put("glossary_time_spent", new TableInfo.Column("glossary_time_spent", "INTEGER", true, 0, null, 1));
        columns.put("word_review_time_spent", new TableInfo.Column("word_review_time_spent", "INTEGER", true, 0, null, 1));
        columns.put("book_reading_time_spent", new TableInfo.Column("book_reading_time_spent", "INTEGER", true, 0, null, 1));
        columns.put("book_playing_time_spent", new TableInfo.Column("book_playing_time_spent", "INTEGER", true, 0, null, 1));
        columns.put("practice_count", new TableInfo.Column("practice_count", "INTEGER", true, 0, null, 1));
        columns.put("word_review_count", new TableInfo.Column("word_review_count", "INTEGER", true, 0, null, 1));
        columns.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        // Empty sets mean the expected table declares no foreign keys and no indices.
        final Set foreignKeys = new HashSet(0);
        final Set<TableInfo.Index> indices = new HashSet<TableInfo.Index>(0);
        final TableInfo expected = new TableInfo("daily_activity", columns, foreignKeys, indices);
        // Reads the live table's columns, keys and indices through the connection.
        final TableInfo existing = TableInfo.read(connection, "daily_activity");
        if (!expected.equals(existing)) {
            // The message labels the table with its model and prints the expected and found
            // descriptions so the difference can be read off.
            return new ValidationResult(false, "daily_activity(model.DailyActivity).\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        // Success carries no message.
        return new ValidationResult(true, null);
    }
}
