package progress

import app.course.CoursePosition

/** The user's progress in the lessons of the course. */
interface ProgressRepository {

    /** The progress of one lesson. */
    data class LessonProgress(val lessonId: String, val passed: Boolean, val score: Float?)

    /** The progress of those of [lessonIds] that have any. */
    suspend fun fetchProgress(lessonIds: List<String>): List<LessonProgress>

    /** Where the user is in the course: the last studied lesson and its level (GetLastLessonJob). */
    suspend fun fetchCurrentPosition(): CoursePosition

    /** Emits each time a stored status changes. */
    fun statusChanges(): kotlinx.coroutines.flow.Flow<Unit>

    /** The status of a lesson, or null when it has none. */
    suspend fun fetchStatus(lessonId: String): ProgressStatus?

    suspend fun fetchStoryStatuses(storyIds: List<String>): List<ProgressStatus>

    suspend fun fetchItemStatuses(itemIds: List<String>): List<ProgressStatus>

    /** Stores the result of an item. */
    suspend fun saveItemStatus(itemId: String, completed: Boolean, score: Float?)

    /** Deletes the stored progress of a lesson on this device. */
    suspend fun deleteProgress(lessonId: String)
}
