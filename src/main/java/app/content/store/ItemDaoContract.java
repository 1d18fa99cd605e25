package app.content.store;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.db.model.DbItem;
import content.course.data.ClearCourseDataCoroutine;

import java.util.List;

public interface ItemDaoContract {
	DbItem getItemById(String id);

	/**
	 * Suspend-style: takes a continuation and returns Object.
	 */
	Object deleteItemsByLesson(String lessonId, ClearCourseDataCoroutine continuation);

	void deleteItem(String id);

	List<DbItem> getItemsByStory(String storyId);

	/**
	 * Unlike deleteItemsByLesson, the last argument here is a SuspendLambda, not a
	 * ClearCourseDataCoroutine.
	 */
	Object deleteItemsByIds(String lessonId, SuspendLambda continuation);

	void insertItems(DbItem... items);

	List<DbItem> getItemsByLesson(String lessonId);

	List getAllItems();

	int updateItem(DbItem item);

	List<String> getItemIdsByLesson(String lessonId);
}
