/*
 * Hands the whole DbUserStatus array to the DAO's insert adapter on the supplied connection, so
 * each element becomes one INSERT OR REPLACE; UserStatusDaoImpl.upsert runs it in a write
 * transaction.
 */
package app.progress.dao;

import kotlin.jvm.functions.Function1;
import androidx.sqlite.SQLiteConnection;
import dbuser.DbUserStatus;

public final class UpsertStatusesCall implements Function1 {
    public final UserStatusDaoImpl dao;
    public final DbUserStatus[] statuses;

    public UpsertStatusesCall(UserStatusDaoImpl dao, DbUserStatus[] statuses) {
        this.dao = dao;
        this.statuses = statuses;
    }

    @Override public final Object invoke(Object conn) {
        dao.insertAdapter.insert((SQLiteConnection) conn, statuses);
        return null;
    }
}
