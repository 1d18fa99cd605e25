package app.content.store;

import androidx.room.util.DBUtil;
import app.db.model.DbLevel;
import ir.caldenix.content.course.data.datasource.db.ContentDataBase_Impl;

import content.course.data.ClearCourseDataCoroutine;

import java.util.List;

public final class LevelDaoImpl
implements LevelDao {
    public final ContentDataBase_Impl database;
    public final LevelInsertAdapter insertAdapter;

    public LevelDaoImpl(ContentDataBase_Impl database) {
        this.database = database;
        this.insertAdapter = new LevelInsertAdapter();
        new LevelDeleteAdapter();
    }

    @Override
    public final DbLevel findById(String id) {
        return (DbLevel) DBUtil.performBlocking(this.database, true, false, new FontOrLevelQueryTask(id, 0));
    }

    @Override
    public final Object findByIdSuspend(String id, ClearCourseDataCoroutine continuation) {
        return DBUtil.performSuspending(this.database, true, false, new DeleteLevelsOrInputTask(id, 0), continuation);
    }

    @Override
    public final void deleteById(String id) {
        DBUtil.performBlocking(this.database, false, true, new ChallengeActionHandler(id, 1));
    }

    @Override
    public final List<String> getLevelIds(String id) {
        return (List) DBUtil.performBlocking(this.database, true, false, new LevelListOrConfigTask(id, 0));
    }

    @Override
    public final void insertAll(DbLevel... levels) {
        // Every given level goes through the insert adapter's OR REPLACE statement, so conflicting
        // rows are overwritten.
        DBUtil.performBlocking(this.database, false, true, new LevelInsertAction(this, levels));
    }

    @Override
    public final List<DbLevel> getByCourse(String courseId) {
        // Results are in list_order; the list is empty rather than null when the course has no
        // levels.
        return (List) DBUtil.performBlocking(this.database, true, false, new LevelsByCourseAction(courseId));
    }
}
