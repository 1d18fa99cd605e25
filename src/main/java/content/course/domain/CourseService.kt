package content.course.domain

import app.course.Course
import app.course.GrammarWithLessonLevel
import app.course.Item
import app.course.Lesson
import app.course.Level
import app.course.Resource
import app.course.Story
import app.message.FileInfo
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import java.util.Date

/**
 * The course content of content.db, filled by the course sync and the lesson data fetch.
 */
interface CourseService {
    /** The levels of a course, in list order. */
    suspend fun deleteLesson(courseId: String): List<Level>
    /** The course with this id, or null before its first sync. */
    suspend fun fetchCertificate(courseId: String): Course?
    suspend fun fetchCourse(levelId: String): Level?
    /** The media resources the items of a lesson use, each once. */
    suspend fun fetchLesson(lessonId: String): List<Resource>
    /** Removes the stories and items of a lesson. */
    suspend fun fetchNearby(lessonId: String)
    /** Fetches the stories and items of a lesson from the server; the lesson's resource zip, if any. */
    suspend fun fetchProfile(lessonId: String): FileInfo?
    /** The ids of the resources the items of a lesson use. */
    suspend fun fetchQuiz(lessonId: String): List<String>
    suspend fun fetchReviews(lessonId: String): Lesson?
    /** The lessons of a level, in list order. */
    suspend fun fetchSubscription(levelId: String): List<Lesson>
    /** Content changes after each sync. */
    val cache: SharedFlow<CourseChange>
    /** True while a sync is needed or running. */
    val session: StateFlow<Boolean>
    val settings: StateFlow<SyncResult>
    /** The current course id. */
    fun getUserId(): String
    /** When the current course was last synced. */
    suspend fun loadAll(): Date
    /** Asks the server whether the current course changed since its last sync. */
    suspend fun checkSync()
    /** The items of a lesson. */
    suspend fun postEvent(lessonId: String): List<Item>
    /** The lesson ids of a course that have stories, in list order. */
    suspend fun refreshToken(courseId: String): List<String>
    suspend fun removeLesson(storyId: String): Story?
    /** The ids of the passable items of a story. */
    suspend fun requestWithHeaders(storyId: String): List<String>
    /** The stories of a lesson, in list order. */
    suspend fun saveReview(lessonId: String): List<Story>
    /** The lesson ids of a course, in list order. */
    suspend fun selectLessons(courseId: String): List<String>
    /** The items of a story, in list order. */
    suspend fun submitProgress(storyId: String): List<Item>
    /** Syncs the current course, then fetches the data of the lessons the policy selects. */
    suspend fun syncCourse(lessonSelectionPolicy: LessonSelectionPolicy)
    suspend fun updateLesson(itemId: String): Item?
    /** The grammar topics of a course with their lessons and levels. */
    suspend fun uploadFile(courseId: String): List<GrammarWithLessonLevel>
}
