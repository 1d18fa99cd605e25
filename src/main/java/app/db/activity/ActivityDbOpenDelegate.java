package app.db.activity;

import sqlite.exec.CoroutineLauncher;

import app.restore.ConnectionEvent;

import app.restore.ObjectUtils;

import androidx.sqlite.SQLiteConnection;

import json.tree.CoroutinesRoom;

import androidx.room.RoomOpenDelegate;

import androidx.room.util.TableInfo;

import ir.caldenix.useractivity.data.datasource.db.ActivityDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class ActivityDbOpenDelegate extends RoomOpenDelegate {
    public final ActivityDatabase_Impl database;

    public ActivityDbOpenDelegate(ActivityDatabase_Impl database) {
        // Schema version 2. The first hash must equal the identity hash written to
        // room_master_table in createAllTables.
        super(2, "43941f80eb3f08a2922297de3c7fb64f", "28fb851b95e5c831419be00c9a2f3081");
        this.database = database;
    }

    @Override
    public final void createAllTables(SQLiteConnection connection) {
        // The primary key is (day, synced), so each day has at most one row per synced value.
        CoroutineLauncher.execute(connection, "CREATE TABLE IF NOT EXISTS `daily_activity` (`day` INTEGER NOT NULL, `synced` INTEGER NOT NULL, `study_time_spent` INTEGER NOT NULL, `glossary_time_spent` INTEGER NOT NULL, `word_review_time_spent` INTEGER NOT NULL, `book_reading_time_spent` INTEGER NOT NULL, `book_playing_time_spent` INTEGER NOT NULL, `practice_count` INTEGER NOT NULL, `word_review_count` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`day`, `synced`))");
        CoroutineLauncher.execute(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row with id 42; its hash must match the constructor's.
        CoroutineLauncher.execute(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '43941f80eb3f08a2922297de3c7fb64f')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection connection) {
        // Only the entity table is dropped; room_master_table is left in place.
        CoroutineLauncher.execute(connection, "DROP TABLE IF EXISTS `daily_activity`");
    }

    @Override
    public final void onCreate(SQLiteConnection connection) {
    }

    @Override
    public final void onOpen(SQLiteConnection connection) {
        // Hooks the database's invalidation tracker to this connection on every open.
        this.database.access$initInvalidationTracker(connection);
    }

    @Override
    public final void onPreMigrate(SQLiteConnection connection) {
    }

    @Override
    public final void onPostMigrate(SQLiteConnection connection) {
        CoroutinesRoom.handlePostMigrate(connection);
    }

    @Override
    public final ValidationResult onValidateSchema(SQLiteConnection connection) {
        HashMap columns = new HashMap(10);
        // The first argument is the primary-key position: day is 1 and synced is 2, matching
        // PRIMARY KEY(day, synced). 0 means not part of the key.
        columns.put("day", new TableInfo.Column(1, 1, "day", "INTEGER", null, true));
        columns.put("synced", new TableInfo.Column(2, 1, "synced", "INTEGER", null, true));
        columns.put("study_time_spent", new TableInfo.Column(0, 1, "study_time_spent", "INTEGER", null, true));
        columns.put("glossary_time_spent", new TableInfo.Column(0, 1, "glossary_time_spent", "INTEGER", null, true));
        columns.put("word_review_time_spent", new TableInfo.Column(0, 1, "word_review_time_spent", "INTEGER", null, true));
        columns.put("book_reading_time_spent", new TableInfo.Column(0, 1, "book_reading_time_spent", "INTEGER", null, true));
        columns.put("book_playing_time_spent", new TableInfo.Column(0, 1, "book_playing_time_spent", "INTEGER", null, true));
        columns.put("practice_count", new TableInfo.Column(0, 1, "practice_count", "INTEGER", null, true));
        columns.put("word_review_count", new TableInfo.Column(0, 1, "word_review_count", "INTEGER", null, true));
        HashSet putAndCreateSet = ObjectUtils.putAndCreateSet(columns, "updated_at", new TableInfo.Column(0, 1, "updated_at", "INTEGER", null, true), 0);
        HashSet foreignKeys = new HashSet<>(0);
        TableInfo newInfo = new TableInfo("daily_activity", columns, putAndCreateSet, foreignKeys);
        // Reads the live schema of daily_activity from the connection for comparison.
        TableInfo Read = TableInfo.Reader.read(connection, "daily_activity");
        // Any difference in columns, keys or foreign keys fails validation.
        if (!newInfo.equals(Read)) {
            // The message shows expected and found table info side by side; false marks the schema
            // as invalid.
            return new ValidationResult(ConnectionEvent.buildMismatchMessage("daily_activity(ir.caldenix.useractivity.data.datasource.db.model.DbDailyActivity).\n Expected:\n", newInfo, "\n Found:\n", Read), false);
        }
        return new ValidationResult(null, true);
    }
}
