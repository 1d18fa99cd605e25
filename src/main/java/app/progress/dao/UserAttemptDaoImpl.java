/*
 * Implements the attempt DAO by wrapping each operation in a blocking Room call on the database it
 * is given. Inserts and deletes run writable inside a transaction, while the lookup runs read-only
 * without one. The insert adapter created here keeps a reference back to this instance, which it
 * uses to reach the timestamp converter when binding created_at.
 */
package app.progress.dao;

import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import app.content.store.DispatchFunction;
import app.content.store.ItemListQuery;
import app.content.store.StoryItemsOrAttemptsQuery;
import app.convert.DateConverters;
import app.restore.SqlBuilder;
import dbuser.DbUserAttempt;
import androidx.room.RoomDatabase;
import java.util.ArrayList;
import java.util.List;

public final class UserAttemptDaoImpl implements UserAttemptDao {
    public final DateConverters timestampConverter = new DateConverters();
    public final RoomDatabase database;
    public final app.progress.dao.UserAttemptInsertAdapter insertAdapter;

    public UserAttemptDaoImpl(RoomDatabase userStatusDatabase_Impl) {
        super();
        this.database = userStatusDatabase_Impl;
        this.insertAdapter = new UserAttemptInsertAdapter(this);
    }

    @Override
    public final void insert(DbUserAttempt... userAttemptArr) {
        DBUtil.performBlocking(
                this.database,
                false,
                true,
                new DispatchFunction(3, this, userAttemptArr));
    }

    @Override
    public final List<DbUserAttempt> findByItemId(String str) {
        return (List) DBUtil.performBlocking(
                this.database,
                true,
                false,
                new StoryItemsOrAttemptsQuery(str, 1, this)
        );
    }

    @Override
    public final void deleteByIds(ArrayList list) {
        // The IN list gets one placeholder per id, so three ids end the SQL with IN (?,?,?); the
        // count is fixed from list.size() here, so the list handed to ItemListQuery has to keep
        // that size.
        StringBuilder b = SqlBuilder.create("\n        DELETE FROM user_attempt\n        where id IN (");
        StringUtil.appendPlaceholders(b, list.size());
        String sql = b.append(")").append("\n").append("    ").toString();
        DBUtil.performBlocking(
                this.database,
                false,
                true,
                new ItemListQuery(sql, list));
    }
}
