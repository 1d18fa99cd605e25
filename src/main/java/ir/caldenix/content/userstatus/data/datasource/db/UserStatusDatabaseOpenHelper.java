/*
 * Defines and checks the on-device schema for the user status database. It holds user_status rows
 * keyed by content_id, user_attempt rows keyed by id, and indexes led by course_id.
 * createAllTables builds the tables with raw SQL, and onValidateSchema rebuilds the same layout as
 * TableInfo objects to compare against the live tables. onOpen passes the connection to
 * UserStatusDatabase_Impl so that class can start its invalidation tracker.
 */
package ir.caldenix.content.userstatus.data.datasource.db;

import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import androidx.room.util.DBUtil;


import androidx.room.RoomOpenDelegate;

import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class UserStatusDatabaseOpenHelper extends RoomOpenDelegate {
    /**
     * Kept so that onOpen can reach the owning database's invalidation tracker.
     */
    public final UserStatusDatabase_Impl database;

    /**
     * The leading 2 passed to RoomOpenDelegate is the schema version number.
     */
    public UserStatusDatabaseOpenHelper(UserStatusDatabase_Impl database) {
        // The first string must equal the identity_hash inserted into room_master_table in createAllTables().
        // Change both together whenever the schema changes.
        super(2, "ee05422a3f51783da1892c08c6f9df7a", "5fd91b7acae2203c3df32aa714abf5a6");
        this.database = database;
    }

    @Override
    public final void createAllTables(SQLiteConnection db) {
        // IF NOT EXISTS lets these statements run again without failing on an existing table or
        // index. content_id is the only primary-key column, so there is one row per content item,
        // and score and deleted_at are the only nullable columns.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `user_status` (`content_id` TEXT NOT NULL, `type` TEXT NOT NULL, `course_id` TEXT NOT NULL, `completed` INTEGER NOT NULL, `score` REAL, `updated_at` INTEGER NOT NULL, `deleted_at` INTEGER, PRIMARY KEY(`content_id`))");
        // Each index is created after its table. Its name and column order here must match the
        // TableInfo.Index built for it in onValidateSchema().
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `idx_user_status_course_id` ON `user_status` (`course_id`)");
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `idx_user_status_course_deleted` ON `user_status` (`course_id`, `deleted_at`)");
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `idx_user_status_latest` ON `user_status` (`course_id`, `type`, `updated_at`, `deleted_at`)");
        // In user_attempt, data is the only nullable column and id is the primary key.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `user_attempt` (`id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `course_id` TEXT NOT NULL, `dataset_name` TEXT NOT NULL, `dataset_version` INTEGER NOT NULL, `status` TEXT NOT NULL, `time_spent` INTEGER NOT NULL, `data` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `idx_user_attempt_course_id` ON `user_attempt` (`course_id`)");
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `idx_user_attempt_course_created` ON `user_attempt` (`course_id`, `created_at`)");
        // room_master_table holds a single row with the fixed id 42. When this runs again, INSERT
        // OR REPLACE overwrites that row instead of adding a second one.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ee05422a3f51783da1892c08c6f9df7a')");
    }

    @Override
    public final void dropAllTables(SQLiteConnection db) {
        // Drops only the two data tables, and SQLite removes their indexes with them;
        // room_master_table is left in place.
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `user_status`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `user_attempt`");
    }

    /**
     * No work beyond the tables built in createAllTables().
     */
    @Override
    public final void onCreate(SQLiteConnection connection) {
    }

    @Override
    public final void onOpen(SQLiteConnection db) {
        // Runs on every open, so the invalidation tracker of UserStatusDatabase_Impl starts on
        // this connection.
        database.initInvalidationTracker(db);
    }

    @Override
    public final void onPostMigrate(SQLiteConnection db) {
    }

    @Override
    public final void onPreMigrate(SQLiteConnection db) {
        // Removes Room's FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(db);
    }

    @Override
    public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection db) {
        // The capacity of 7 matches the seven columns of user_status.
        final HashMap<String, TableInfo.Column> _columnsUserStatus = new HashMap<>(7);
        // Only the primary-key column passes 1 as the first argument, and the last argument is
        // true exactly for NOT NULL columns; keep both in step with the CREATE TABLE in createAllTables().
        _columnsUserStatus.put("content_id", new TableInfo.Column("content_id", "TEXT", true, 1, null, 1));
        _columnsUserStatus.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsUserStatus.put("course_id", new TableInfo.Column("course_id", "TEXT", true, 0, null, 1));
        _columnsUserStatus.put("completed", new TableInfo.Column("completed", "INTEGER", true, 0, null, 1));
        // score is nullable in createAllTables(), hence false.
        _columnsUserStatus.put("score", new TableInfo.Column("score", "REAL", false, 0, null, 1));
        _columnsUserStatus.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1));
        // deleted_at: its false flag matches the nullable column in createAllTables().
        _columnsUserStatus.put("deleted_at", new TableInfo.Column("deleted_at", "INTEGER", false, 0, null, 1));
        // Empty, matching the absence of FOREIGN KEY clauses in the CREATE TABLE statement.
        final HashSet _foreignKeysUserStatus = new HashSet(0);
        // Must list exactly the three indexes created in createAllTables(), with the same names and column
        // order.
        final HashSet<TableInfo.Index> _indicesUserStatus = new HashSet<>(3);
        // false marks the index as non-unique, as a plain CREATE INDEX creates it.
        _indicesUserStatus.add(new TableInfo.Index("idx_user_status_course_id", false, Arrays.asList("course_id"), Arrays.asList("ASC")));
        _indicesUserStatus.add(new TableInfo.Index("idx_user_status_course_deleted", false, Arrays.asList("course_id", "deleted_at"), Arrays.asList("ASC", "ASC")));
        _indicesUserStatus.add(new TableInfo.Index("idx_user_status_latest", false, Arrays.asList("course_id", "type", "updated_at", "deleted_at"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoUserStatus = new TableInfo("user_status", _columnsUserStatus, _foreignKeysUserStatus, _indicesUserStatus);
        // Reads the live table's columns, foreign keys and indexes so they can be compared with
        // the expected TableInfo.
        final TableInfo _existingUserStatus = TableInfo.read(db, "user_status");
        // A mismatch stops validation here, so user_attempt is checked only when user_status
        // matches. For example, a device missing idx_user_status_latest returns false, with a
        // message showing the expected layout followed by the one found.
        if (!_infoUserStatus.equals(_existingUserStatus)) {
            return new RoomOpenDelegate.ValidationResult(false, "user_status(ir.caldenix.content.userstatus.data.datasource.db.model.DbUserStatus).\n Expected:\n" + _infoUserStatus + "\n Found:\n" + _existingUserStatus);
        }
        // The capacity of 9 matches the nine columns of user_attempt; id is its primary key at
        // position 1.
        final HashMap<String, TableInfo.Column> _columnsUserAttempt = new HashMap<>(9);
        _columnsUserAttempt.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUserAttempt.put("item_id", new TableInfo.Column("item_id", "TEXT", true, 0, null, 1));
        _columnsUserAttempt.put("course_id", new TableInfo.Column("course_id", "TEXT", true, 0, null, 1));
        _columnsUserAttempt.put("dataset_name", new TableInfo.Column("dataset_name", "TEXT", true, 0, null, 1));
        _columnsUserAttempt.put("dataset_version", new TableInfo.Column("dataset_version", "INTEGER", true, 0, null, 1));
        _columnsUserAttempt.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
        _columnsUserAttempt.put("time_spent", new TableInfo.Column("time_spent", "INTEGER", true, 0, null, 1));
        // data is nullable in createAllTables(), so its third argument is false.
        _columnsUserAttempt.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
        _columnsUserAttempt.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        final HashSet _foreignKeysUserAttempt = new HashSet(0);
        // Must list exactly the two indexes created in createAllTables(), with the same names and column order.
        final HashSet<TableInfo.Index> _indicesUserAttempt = new HashSet<>(2);
        _indicesUserAttempt.add(new TableInfo.Index("idx_user_attempt_course_id", false, Arrays.asList("course_id"), Arrays.asList("ASC")));
        _indicesUserAttempt.add(new TableInfo.Index("idx_user_attempt_course_created", false, Arrays.asList("course_id", "created_at"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoUserAttempt = new TableInfo("user_attempt", _columnsUserAttempt, _foreignKeysUserAttempt, _indicesUserAttempt);
        final TableInfo _existingUserAttempt = TableInfo.read(db, "user_attempt");
        if (!_infoUserAttempt.equals(_existingUserAttempt)) {
            return new RoomOpenDelegate.ValidationResult(false, "user_attempt(ir.caldenix.content.userstatus.data.datasource.db.model.DbUserAttempt).\n Expected:\n" + _infoUserAttempt + "\n Found:\n" + _existingUserAttempt);
        }
        // Both tables matched, so validation passes with no message.
        return new RoomOpenDelegate.ValidationResult(true, null);
    }
}
