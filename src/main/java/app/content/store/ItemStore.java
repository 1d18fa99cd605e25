package app.content.store;

import app.db.model.DbLesson;
import content.course.data.ClearCourseDataCoroutine;
import java.util.List;

/**
 * Contract for item rows keyed by item, lesson and story id, with rows typed as DbLesson
 * throughout.
 */
public interface ItemStore {
    DbLesson findItem(String id);

    Object findItemSuspend(String str, ClearCourseDataCoroutine clearCourseDataCoroutine);

    void deleteItemsByStory(String storyId);

    List<String> getItemIdsByLesson(String lessonId);

    List<DbLesson> getItemsByLesson(String lessonId);

    List<String> getItemIdsByStory(String storyId);

    void insertItems(DbLesson... items);
}
