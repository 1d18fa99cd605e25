/*
 * Implements the level store on the content database by handing SQL blocks to Room's DBUtil. Reads
 * run read-only without a transaction, and writes run writable inside one. Single lookups and id
 * lists go through ContentDaoQueries, the course listing through LevelsByCourseAction, and inserts
 * through LevelInsertAction, which uses the insertAdapter field.
 */
package app.content.store;

import androidx.room.util.DBUtil;
import app.db.model.DbLevel;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

public final class LevelDaoImpl
implements LevelDao {
    public final ContentDataBase_Impl database;
    public final LevelInsertAdapter insertAdapter;

    public LevelDaoImpl(ContentDataBase_Impl database) {
        this.database = database;
        // Unlike the lesson and story adapters, this adapter takes no DAO reference.
        this.insertAdapter = new LevelInsertAdapter();
        new LevelDeleteAdapter();
    }

    @Override
    public final DbLevel findById(String id) {
        return DBUtil.performBlocking(this.database, true, false, connection -> ContentDaoQueries.levelById(connection, id));
    }

    @Override
    public final Object findByIdSuspend(String courseId, Continuation<? super Unit> continuation) {
        // Deletes every level of the course.
        return DBUtil.performSuspending(this.database, false, true, connection -> {
            ContentDaoQueries.execute(connection, "DELETE FROM level WHERE course_id = ?", courseId);
            return Unit.INSTANCE;
        }, continuation);
    }

    @Override
    public final void deleteById(String id) {
        DBUtil.performBlocking(this.database, false, true, connection -> {
            // A null id matches no row, so nothing is deleted.
            ContentDaoQueries.execute(connection, "DELETE FROM level where id = ?", id);
            return null;
        });
    }

    @Override
    public final List<String> getLevelIds(String courseId) {
        // Ids come back sorted by list_order.
        return (List) DBUtil.performBlocking(this.database, true, false,
                connection -> ContentDaoQueries.queryIds(connection, "SELECT id FROM level WHERE course_id = ? ORDER BY list_order", courseId));
    }

    @Override
    public final void insertAll(DbLevel... levels) {
        // All levels are inserted in one transaction and roll back together if any row fails.
        DBUtil.performBlocking(this.database, false, true, new LevelInsertAction(this, levels));
    }

    @Override
    public final List<DbLevel> getByCourse(String courseId) {
        // Returns the levels of the course ordered by list_order, or an empty list when none
        // match.
        return (List) DBUtil.performBlocking(this.database, true, false, new LevelsByCourseAction(courseId));
    }
}
