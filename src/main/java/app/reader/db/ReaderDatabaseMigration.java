package app.reader.db;

import A2.X_2;

import androidx.room.util.DBUtil;

import androidx.room.RoomOpenDelegate;

import androidx.room.util.TableInfo;

import ir.caldenix.reader.data.datasource.db.ReaderDatabase_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ReaderDatabaseMigration extends RoomOpenDelegate {
    public final ReaderDatabase_Impl database;
    public ReaderDatabaseMigration(ReaderDatabase_Impl readerdatabase_impl){
        // Schema version 2; the first hash must stay equal to the one written to the master table
        // in a().
        super(2, "178d451da45055e9d0c69ebbd813a292", "93c674da85d686701f035f47cbe80c9a");
        database = readerdatabase_impl;
    }

    @Override
    public void a(c2.a_2 connection){
        // Column names, types and NOT NULL flags must match the expected layout in g(), or
        // validation reports a mismatch.
        X_2.e(connection, "CREATE TABLE IF NOT EXISTS `my_book` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `title_l1` TEXT, `authors` TEXT, `cover` TEXT, `level` TEXT, `audio_accent` TEXT, `file_info` TEXT, `is_free` INTEGER NOT NULL, `chapters_words_count` TEXT, `audio_files_map` TEXT, `last_read_time` INTEGER, `reading_duration` INTEGER NOT NULL, `last_read_position` TEXT, `updated_at` INTEGER, `deleted_at` INTEGER, PRIMARY KEY(`id`))");
        // The id is declared last, yet it is the autoincrement primary key.
        X_2.e(connection, "CREATE TABLE IF NOT EXISTS `reading_log` (`book_id` TEXT NOT NULL, `read_time` INTEGER NOT NULL, `reading_duration` INTEGER NOT NULL, `read_position` TEXT NOT NULL, `session_closed` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        X_2.e(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Fixed row 42 holds the identity hash; INSERT OR REPLACE keeps a single row.
        X_2.e(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '178d451da45055e9d0c69ebbd813a292')");
    }
    @Override
    public void b(c2.a_2 connection){
        // Drops both tables outright, and any stored books and logs are lost.
        X_2.e(connection, "DROP TABLE IF EXISTS `my_book`");
        X_2.e(connection, "DROP TABLE IF EXISTS `reading_log`");
    }
    @Override
    public void c(c2.a_2 connection){

    }
    @Override
    public void d(c2.a_2 connection){
        // Delegates to the database object, which was captured at construction.
        database.q(connection);
    }
    @Override
    public void e(c2.a_2 connection){
    }
    @Override
    public void f(c2.a_2 connection){
        DBUtil.d(connection);
    }
    // Compares the expected table layouts with the ones found in the database.
    @Override
    public RoomOpenDelegate.a_2 g(c2.a_2 connection){
        Object set1, set2;
        // The map is keyed by column name, so column order does not affect the comparison.
        HashMap hashmap = new HashMap<String, TableInfo.a_2>(16);
        // The leading 1 appears only for the primary key id; the last flag mirrors NOT NULL.
        hashmap.put("id", new TableInfo.a_2(1, 1, "id", "TEXT", null, true));
        hashmap.put("title", new TableInfo.a_2(0, 1, "title", "TEXT", null, true));
        hashmap.put("title_l1", new TableInfo.a_2(0, 1, "title_l1", "TEXT", null, false));
        hashmap.put("authors", new TableInfo.a_2(0, 1, "authors", "TEXT", null, false));
        hashmap.put("cover", new TableInfo.a_2(0, 1, "cover", "TEXT", null, false));
        hashmap.put("level", new TableInfo.a_2(0, 1, "level", "TEXT", null, false));
        hashmap.put("audio_accent", new TableInfo.a_2(0, 1, "audio_accent", "TEXT", null, false));
        hashmap.put("file_info", new TableInfo.a_2(0, 1, "file_info", "TEXT", null, false));
        hashmap.put("is_free", new TableInfo.a_2(0, 1, "is_free", "INTEGER", null, true));
        hashmap.put("chapters_words_count", new TableInfo.a_2(0, 1, "chapters_words_count", "TEXT", null, false));
        hashmap.put("audio_files_map", new TableInfo.a_2(0, 1, "audio_files_map", "TEXT", null, false));
        hashmap.put("last_read_time", new TableInfo.a_2(0, 1, "last_read_time", "INTEGER", null, false));
        hashmap.put("reading_duration", new TableInfo.a_2(0, 1, "reading_duration", "INTEGER", null, true));
        hashmap.put("last_read_position", new TableInfo.a_2(0, 1, "last_read_position", "TEXT", null, false));
        hashmap.put("updated_at", new TableInfo.a_2(0, 1, "updated_at", "INTEGER", null, false));
        hashmap.put("deleted_at", new TableInfo.a_2(0, 1, "deleted_at", "INTEGER", null, false));
        set1 = new HashSet<>(0);
        set2 = new HashSet<>(0);
        // Both extra sets are empty, so the expected layout lists only columns.
        TableInfo tableinfo = new TableInfo("my_book", hashmap, ((Set) (set1)), ((Set) (set2)));
        TableInfo tableinfo1 = TableInfo.b_2.a(connection, "my_book");
        // The method returns on the first mismatch, so reading_log is not checked when my_book
        // differs.
        if(!tableinfo.equals(tableinfo1))
            return new RoomOpenDelegate.a_2((new StringBuilder()).append("my_book(ir.caldenix.reader.data.datasource.db.model.DbMyBook).\n Expected:\n").append(tableinfo).append("\n Found:\n").append(tableinfo1).toString(), false);
        hashmap = new HashMap<String, TableInfo.a_2>(6);
        hashmap.put("book_id", new TableInfo.a_2(0, 1, "book_id", "TEXT", null, true));
        hashmap.put("read_time", new TableInfo.a_2(0, 1, "read_time", "INTEGER", null,true));
        hashmap.put("reading_duration", new TableInfo.a_2(0, 1, "reading_duration", "INTEGER", null, true));
        hashmap.put("read_position", new TableInfo.a_2(0, 1, "read_position", "TEXT", null, true));
        hashmap.put("session_closed", new TableInfo.a_2(0, 1, "session_closed", "INTEGER", null, true));
        // An INTEGER primary key with value 1 marks it as the only key column.
        hashmap.put("id", new TableInfo.a_2(1, 1, "id", "INTEGER", null, true));
        set1 = new HashSet<>(0);
        set2 = new HashSet<>(0);
        TableInfo tableinfo2 = new TableInfo("reading_log", hashmap, ((Set) (set1)), ((Set) (set2)));
        TableInfo tableinfo3 = TableInfo.b_2.a(connection, "reading_log");
        if(!tableinfo2.equals(tableinfo3))
            return new RoomOpenDelegate.a_2((new StringBuilder()).append("reading_log(ir.caldenix.reader.data.datasource.db.model.DbReadingLog).\n Expected:\n").append(tableinfo2).append("\n Found:\n").append(tableinfo3).toString(), false);
        else
            return new RoomOpenDelegate.a_2(null, true);

    }
}
