/*
 * Implements every user_status operation by building a query object and running it through
 * DBUtil.performBlocking on the generated database. The two IN-list methods first assemble SQL
 * with one placeholder per id. They then hand both the text and the same list to the query object,
 * which binds by position. The converters and the insert adapter are created once per DAO, and the
 * query objects reach them through their dao field.
 */
package app.progress.dao;

import androidx.room.util.DBUtil;
import app.content.ContentType;
import app.convert.DateConverters;
import app.learn.ui.ClearStatusAction;
import app.restore.SqlBuilder;
import dbuser.DbUserStatus;
import ir.caldenix.content.userstatus.data.datasource.db.StatusConverter;
import ir.caldenix.content.userstatus.data.datasource.db.UserStatusDatabase_Impl;
import java.util.Date;
import java.util.List;

/**
 * Reads pass true, false and writes pass false, true to DBUtil.g. New methods should follow the
 * same pairing as their neighbours.
 */
public final class UserStatusDaoImpl implements UserStatusDao {
    public final StatusConverter statusConverter;
    public final DateConverters timestampConverter;
    public final UserStatusDatabase_Impl database;
    public final UserStatusInsertAdapter insertAdapter;

    public UserStatusDaoImpl(UserStatusDatabase_Impl userStatusDatabase_Impl) {
        super();
        this.statusConverter = new StatusConverter();
        this.timestampConverter = new DateConverters();
        this.database = userStatusDatabase_Impl;
        this.insertAdapter = new UserStatusInsertAdapter(this);
        new UserStatusDeleteAdapter();
    }

    @Override
    public final void clear() {
        // ClearStatusAction(1) runs as a write inside a transaction.
        DBUtil.performBlocking(this.database, false, true, new ClearStatusAction(1));
    }

    @Override
    public final List<DbUserStatus> getStatuses(ContentType type, List<String> list) {
        StringBuilder b = SqlBuilder.create("\n        SELECT * FROM user_status\n        WHERE type = ? AND content_id IN (");
        int size = list.size();
        // For the list [x, y, z] this appends ?,?,? so the statement reads IN (?,?,?) AND
        // deleted_at IS NULL, with the type at position 1 and the ids at 2 to 4.
        androidx.room.util.StringUtil.appendPlaceholders(b, size);
        b.append(") AND deleted_at IS NULL");
        b.append("\n");
        b.append("    ");
        // The second argument marks the call read-only, and the third asks for no transaction.
        return (List) DBUtil.performBlocking(
                this.database,
                true,
                false,
                new StatusesByContentIdsQuery(this, b.toString(), type, list)
        );
    }

    @Override
    public final void markDeleted(Date date, ContentType type, List<String> list) {
        StringBuilder b = SqlBuilder.create("\n        UPDATE user_status \n        SET updated_at = ?, deleted_at = ?\n        WHERE type = ? AND content_id IN (");
        // With two ids the SQL gets IN (?,?) after the three fixed placeholders, so
        // MarkDeletedStatement binds the ids at 4 and 5.
        androidx.room.util.StringUtil.appendPlaceholders(b, list.size());
        b.append(")");
        b.append("\n");
        b.append("    ");
        DBUtil.performBlocking(
                this.database,
                false,
                true,
                new MarkDeletedStatement(this, b.toString(), date, type, list));
    }

    @Override
    public final DbUserStatus getStatus(String str, ContentType type) {
        return (DbUserStatus) DBUtil.performBlocking(
                this.database,
                true,
                false,
                new GetStatusQuery(this, type, str)
        );
    }

    @Override
    public final void upsert(DbUserStatus... userStatusArr) {
        DBUtil.performBlocking(
                this.database,
                false,
                true,
                new UpsertStatusesCall(this, userStatusArr)
        );
    }

    @Override
    public final List<DbUserStatus> getStatusesSince(String str, Date date) {
        // The date is turned into a timestamp here, before the query object is built, whereas
        // ContentIdsSinceQuery converts it inside itself.
        return (List) DBUtil.performBlocking(
                this.database,
                true,
                false,
                new StatusRowsQuery(StatusRowsQuery.SINCE, false, str, DateConverters.toTimestamp(date))
        );
    }

    @Override
    public final List<String> getContentIdsSince(String str, Date date) {
        return (List) DBUtil.performBlocking(
                this.database,
                true,
                false,
                new ContentIdsSinceQuery(this, str, date)
        );
    }

    @Override
    public final void delete(String str, ContentType type) {
        // DeleteStatusQuery, like GetStatusQuery, takes the type before the content id, the
        // reverse of this method's parameters.
        DBUtil.performBlocking(
                this.database,
                false,
                true,
                new DeleteStatusQuery(this, type, str)
        );
    }

    @Override
    public final DbUserStatus getLastPassed(String str, ContentType type) {
        // Here the type is encoded by StatusConverter up front; the other readers encode it inside
        // their query objects.
        return (DbUserStatus) DBUtil.performBlocking(
                this.database,
                true,
                false,
                new StatusRowsQuery(StatusRowsQuery.LATEST, true, str, StatusConverter.toStorageString(type))
        );
    }
}
