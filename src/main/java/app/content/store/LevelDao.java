package app.content.store;

import app.db.model.DbLevel;
import content.course.data.ClearCourseDataCoroutine;

import java.util.List;

/**
 * Level storage; LevelDaoImpl returns getByCourse results sorted by list_order.
 */
public interface LevelDao {
    public DbLevel findById(String id);

    public Object findByIdSuspend(String id, ClearCourseDataCoroutine continuation);

    public void deleteById(String id);

    public List<String> getLevelIds(String id);

    public void insertAll(DbLevel... levels);

    public List<DbLevel> getByCourse(String courseId);
}
