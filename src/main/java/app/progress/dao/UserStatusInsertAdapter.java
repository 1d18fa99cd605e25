/*
 * Binds one DbUserStatus to the seven placeholders of an INSERT OR REPLACE into user_status, which
 * UpsertStatusesCall runs for each array element. Positions follow the column list in createQuery.
 * The encodings here are the ones the read queries decode: the type through StatusConverter,
 * passed as 0 or 1, the score as a double, and the dates through DateConverters.
 */
package app.progress.dao;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;
import app.convert.DateConverters;
import dbuser.DbUserStatus;
import ir.caldenix.content.userstatus.data.datasource.db.StatusConverter;

public final class UserStatusInsertAdapter extends EntityInsertAdapter {

    public final UserStatusDaoImpl dao;

    public UserStatusInsertAdapter(UserStatusDaoImpl dao) {
        super();
        this.dao = dao;
    }

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        DbUserStatus entity2 = (DbUserStatus) entity;
        String str = entity2.contentId;
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, str);
        }
        this.dao.statusConverter.getClass();
        String type = StatusConverter.toStorageString(
                entity2.type);
        if (type == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, type);
        }
        String str2 = entity2.courseId;
        if (str2 == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, str2);
        }
        // The field is named passed but the column is completed; true binds 1 and false binds 0.
        statement.bindLong(4, (long) (entity2.passed ? 1 : 0));
        Float f = entity2.score;
        if (f == null) {
            statement.bindNull(5);
        } else {
            // The float is widened to double, so 0.5f binds exactly 0.5.
            statement.bindDouble(5, f.floatValue());
        }
        this.dao.timestampConverter.getClass();
        Long updatedAt = DateConverters.toTimestamp(entity2.updatedAt);
        if (updatedAt == null) {
            statement.bindNull(6);
        } else {
            statement.bindLong(6, updatedAt);
        }
        // Upserting a status with a null deletedAt writes NULL, which clears any earlier soft
        // delete on a row it replaces.
        Long deletedAt = DateConverters.toTimestamp(entity2.deletedAt);
        if (deletedAt == null) {
            statement.bindNull(7);
        } else {
            statement.bindLong(7, deletedAt);
        }
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `user_status` (`content_id`,`type`,`course_id`,`completed`,`score`,`updated_at`,`deleted_at`) VALUES (?,?,?,?,?,?,?)";
    }
}
