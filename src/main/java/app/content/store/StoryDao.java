package app.content.store;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.db.model.DbStory;
import content.course.data.ClearCourseDataCoroutine;

import java.util.List;

/**
 * Story storage; the two Suspend methods take a continuation as their last argument.
 */
public interface StoryDao {
    public DbStory findById(String id);

    public Object findByIdSuspend(String id, ClearCourseDataCoroutine continuation);

    public void deleteById(String id);

    public List<DbStory> getByLesson(String lessonId);

    public Object getIdsSuspend(String lessonId, SuspendLambda continuation);

    public void insertAll(DbStory... stories);
}
