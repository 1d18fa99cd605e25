package ir.caldenix.content.userstatus.data.datasource.db;

import A2.X_2;

import androidx.room.util.DBUtil;

import B0.o0_2;

import androidx.room.RoomOpenDelegate;

import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Creates, drops and checks the user_status and user_attempt schema for UserStatusDatabase_Impl.
 */
public final class UserStatusDatabaseOpenHelper extends RoomOpenDelegate {
    public final UserStatusDatabase_Impl database;

    public UserStatusDatabaseOpenHelper(UserStatusDatabase_Impl database) {
        // The first string must equal the identity_hash inserted into room_master_table in a().
        // Change both together whenever the schema changes.
        super(2, "ee05422a3f51783da1892c08c6f9df7a", "5f61bbb919271f80f68ddbe4b19bf84f");
        this.database = database;
    }

    /**
     * Builds both tables, their indexes and the master row. Every statement uses IF NOT EXISTS or
     * OR REPLACE, so a repeat run adds nothing new.
     */
    @Override
    public final void a(c2.a_2 db) {
        X_2.e(db, "CREATE TABLE IF NOT EXISTS `user_status` (`content_id` TEXT NOT NULL, `type` TEXT NOT NULL, `course_id` TEXT NOT NULL, `completed` INTEGER NOT NULL, `score` REAL, `updated_at` INTEGER NOT NULL, `deleted_at` INTEGER, PRIMARY KEY(`content_id`))");
        X_2.e(db, "CREATE INDEX IF NOT EXISTS `idx_user_status_course_id` ON `user_status` (`course_id`)");
        X_2.e(db, "CREATE INDEX IF NOT EXISTS `idx_user_status_course_deleted` ON `user_status` (`course_id`, `deleted_at`)");
        X_2.e(db, "CREATE INDEX IF NOT EXISTS `idx_user_status_latest` ON `user_status` (`course_id`, `type`, `updated_at`, `deleted_at`)");
        X_2.e(db, "CREATE TABLE IF NOT EXISTS `user_attempt` (`id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `course_id` TEXT NOT NULL, `dataset_name` TEXT NOT NULL, `dataset_version` INTEGER NOT NULL, `status` TEXT NOT NULL, `time_spent` INTEGER NOT NULL, `data` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        X_2.e(db, "CREATE INDEX IF NOT EXISTS `idx_user_attempt_course_id` ON `user_attempt` (`course_id`)");
        X_2.e(db, "CREATE INDEX IF NOT EXISTS `idx_user_attempt_course_created` ON `user_attempt` (`course_id`, `created_at`)");
        X_2.e(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Same hash string as the constructor's first argument.
        X_2.e(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ee05422a3f51783da1892c08c6f9df7a')");
    }

    /**
     * Drops both tables, and SQLite drops their indexes with them; room_master_table is left in
     * place.
     */
    @Override
    public final void b(c2.a_2 db) {
        X_2.e(db, "DROP TABLE IF EXISTS `user_status`");
        X_2.e(db, "DROP TABLE IF EXISTS `user_attempt`");
    }

    @Override
    public final void c(c2.a_2 connection) {
    }

    @Override
    public final void d(c2.a_2 db) {
        database.q(db);
    }

    @Override
    public final void e(c2.a_2 db) {
    }

    @Override
    public final void f(c2.a_2 db) {
        DBUtil.d(db);
    }

    /**
     * Compares the expected columns and indexes of each table with what the database holds. The
     * first mismatch returns false with an expected-versus-found message naming the entity class,
     * and later tables are not checked.
     */
    @Override
    public final RoomOpenDelegate.a_2 g(c2.a_2 db) {
        final HashMap<String, TableInfo.a_2> _columnsUserStatus = new HashMap<>(7);
        // Only the primary-key column passes 1 as the first argument, and the last argument is
        // true exactly for NOT NULL columns; keep both in step with the CREATE TABLE in a().
        _columnsUserStatus.put("content_id", new TableInfo.a_2(1, 1, "content_id", "TEXT", null, true));
        _columnsUserStatus.put("type", new TableInfo.a_2(0, 1, "type", "TEXT", null, true));
        _columnsUserStatus.put("course_id", new TableInfo.a_2(0, 1, "course_id", "TEXT", null, true));
        _columnsUserStatus.put("completed", new TableInfo.a_2(0, 1, "completed", "INTEGER", null, true));
        // score is nullable in a(), hence false.
        _columnsUserStatus.put("score", new TableInfo.a_2(0, 1, "score", "REAL", null, false));
        _columnsUserStatus.put("updated_at", new TableInfo.a_2(0, 1, "updated_at", "INTEGER", null, true));
        // deleted_at goes through B0.b_2.j instead of put; its false flag matches the nullable
        // column in a().
        final HashSet _foreignKeysUserStatus = B0.b_2.j(_columnsUserStatus, "deleted_at", new TableInfo.a_2(0, 1, "deleted_at", "INTEGER", null, false), 0);
        // Must list exactly the three indexes created in a(), with the same names and column
        // order.
        final HashSet<TableInfo.d_2> _indicesUserStatus = new HashSet<>(3);
        _indicesUserStatus.add(new TableInfo.d_2("idx_user_status_course_id", false, Arrays.asList("course_id"), Arrays.asList("ASC")));
        _indicesUserStatus.add(new TableInfo.d_2("idx_user_status_course_deleted", false, Arrays.asList("course_id", "deleted_at"), Arrays.asList("ASC", "ASC")));
        _indicesUserStatus.add(new TableInfo.d_2("idx_user_status_latest", false, Arrays.asList("course_id", "type", "updated_at", "deleted_at"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoUserStatus = new TableInfo("user_status", _columnsUserStatus, _foreignKeysUserStatus, _indicesUserStatus);
        final TableInfo _existingUserStatus = TableInfo.b_2.a(db, "user_status");
        // Any difference between expected and found fails validation for user_status before
        // user_attempt is looked at.
        if (!_infoUserStatus.equals(_existingUserStatus)) {
            return new RoomOpenDelegate.a_2(o0_2.a("user_status(ir.caldenix.content.userstatus.data.datasource.db.model.DbUserStatus).\n Expected:\n",
                    _infoUserStatus, "\n Found:\n", _existingUserStatus), false);
        }
        final HashMap<String, TableInfo.a_2> _columnsUserAttempt = new HashMap<>(9);
        _columnsUserAttempt.put("id", new TableInfo.a_2(1, 1, "id", "TEXT", null, true));
        _columnsUserAttempt.put("item_id", new TableInfo.a_2(0, 1, "item_id", "TEXT", null, true));
        _columnsUserAttempt.put("course_id", new TableInfo.a_2(0, 1, "course_id", "TEXT", null, true));
        _columnsUserAttempt.put("dataset_name", new TableInfo.a_2(0, 1, "dataset_name", "TEXT", null, true));
        _columnsUserAttempt.put("dataset_version", new TableInfo.a_2(0, 1, "dataset_version", "INTEGER", null, true));
        _columnsUserAttempt.put("status", new TableInfo.a_2(0, 1, "status", "TEXT", null, true));
        _columnsUserAttempt.put("time_spent", new TableInfo.a_2(0, 1, "time_spent", "INTEGER", null, true));
        // data is the only nullable column in user_attempt, hence false.
        _columnsUserAttempt.put("data", new TableInfo.a_2(0, 1, "data", "TEXT", null, false));
        final HashSet _foreignKeysUserAttempt = B0.b_2.j(_columnsUserAttempt, "created_at", new TableInfo.a_2(0, 1, "created_at", "INTEGER", null, true), 0);
        // Must list exactly the two indexes created in a(), with the same names and column order.
        final HashSet<TableInfo.d_2> _indicesUserAttempt = new HashSet<>(2);
        _indicesUserAttempt.add(new TableInfo.d_2("idx_user_attempt_course_id", false, Arrays.asList("course_id"), Arrays.asList("ASC")));
        _indicesUserAttempt.add(new TableInfo.d_2("idx_user_attempt_course_created", false, Arrays.asList("course_id", "created_at"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoUserAttempt = new TableInfo("user_attempt", _columnsUserAttempt, _foreignKeysUserAttempt, _indicesUserAttempt);
        final TableInfo _existingUserAttempt = TableInfo.b_2.a(db, "user_attempt");
        if (!_infoUserAttempt.equals(_existingUserAttempt)) {
            return new RoomOpenDelegate.a_2(o0_2.a("user_attempt(ir.caldenix.content.userstatus.data.datasource.db.model.DbUserAttempt).\n Expected:\n",
                    _infoUserAttempt, "\n Found:\n", _existingUserAttempt), false);
        }
        // Reached only when both tables match their expected layout.
        return new RoomOpenDelegate.a_2(null, true);
    }
}
