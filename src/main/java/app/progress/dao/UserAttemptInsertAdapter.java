/*
 * Binds one DbUserAttempt to the nine placeholders of an INSERT OR REPLACE into user_attempt, so
 * an attempt whose key collides with an existing row replaces it. Room's EntityInsertAdapter takes
 * the SQL from createQuery and calls bind for each entity. The bind positions 1 to 9 must follow
 * the column order in that SQL.
 */
package app.progress.dao;

import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;
import com.google.gson.JsonElement;
import app.convert.DateConverters;
import app.routing.AppGson;
import dbuser.DbUserAttempt;

public final class UserAttemptInsertAdapter extends EntityInsertAdapter {

    public final app.progress.dao.UserAttemptDaoImpl dao;

    public UserAttemptInsertAdapter(app.progress.dao.UserAttemptDaoImpl dao) {
        super();
        this.dao = dao;
    }

    @Override
    public final void bind(SQLiteStatement statement, Object entity) {
        DbUserAttempt entity2 = (DbUserAttempt) entity;
        String str = entity2.id;
        if (str == null) {
            statement.bindNull(1);
        } else {
            statement.bindText(1, str);
        }
        String str2 = entity2.itemId;
        if (str2 == null) {
            statement.bindNull(2);
        } else {
            statement.bindText(2, str2);
        }
        String str3 = entity2.courseId;
        if (str3 == null) {
            statement.bindNull(3);
        } else {
            statement.bindText(3, str3);
        }
        String str4 = entity2.datasetName;
        if (str4 == null) {
            statement.bindNull(4);
        } else {
            statement.bindText(4, str4);
        }
        // datasetVersion is widened to long and always bound, with no NULL case.
        statement.bindLong(5, (long) entity2.datasetVersion);
        String str5 = entity2.status;
        if (str5 == null) {
            statement.bindNull(6);
        } else {
            statement.bindText(6, str5);
        }
        statement.bindLong(7, entity2.timeSpent);
        JsonElement obj = entity2.data;
        // data is stored as JSON text produced by the shared AppGson instance; a null element
        // binds SQL NULL, not the text null.
        String obj2 = obj != null ? AppGson.gson.toJson(obj) : null;
        if (obj2 == null) {
            statement.bindNull(8);
        } else {
            statement.bindText(8, obj2);
        }
        this.dao.timestampConverter.getClass();
        // created_at uses the same DateConverters timestamp form as the user_status date columns.
        Long createdAt = DateConverters.toTimestamp(entity2.createdAt);
        if (createdAt == null) {
            statement.bindNull(9);
        } else {
            statement.bindLong(9, createdAt);
        }
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `user_attempt` (`id`,`item_id`,`course_id`,`dataset_name`,`dataset_version`,`status`,`time_spent`,`data`,`created_at`) VALUES (?,?,?,?,?,?,?,?,?)";
    }
}
