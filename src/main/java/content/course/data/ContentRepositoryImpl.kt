package content.course.data

import androidx.room.Room
import androidx.room.withTransaction
import app.api.CourseSyncData
import content.course.domain.CourseChange
import content.course.domain.CourseRequest
import content.course.domain.CourseService
import content.course.domain.SyncResult
import contentrepository.ContentRepositoryPreferences
import db.migrations.Migrations
import ir.caldenix.app.ProjApp
import ir.caldenix.content.course.data.datasource.db.ContentDataBase
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.WebService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.AppLog
import java.util.concurrent.atomic.AtomicInteger

/**
 * Course content repository over a Room database, preferences and a web service. Every write to
 * synced content takes syncMutex and runs in a database transaction, so a failed write rolls back
 * and writes never interleave.
 */
class ContentRepositoryImpl(
    internal val session: ContentRepositoryPreferences,
    internal val webService: WebService, internal val database: ContentDataBase
) : CourseService {
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    internal val appScope: CoroutineScope = ProjApp.appScope()

    /**
     * Stays Loading until some sync result is emitted.
     */
    internal val syncStatusState = MutableStateFlow<SyncResult>(SyncResult.Loading)
    override val syncStatus: StateFlow<SyncResult> = syncStatusState.asStateFlow()

    internal val syncingState = MutableStateFlow(false)
    override val isSyncing: StateFlow<Boolean> = syncingState.asStateFlow()

    /**
     * No replay or buffer, so events emitted while nothing collects are dropped.
     */
    internal val eventFlow = MutableSharedFlow<Any>()
    override val events: SharedFlow<Any> = eventFlow.asSharedFlow()

    /**
     * Serializes the content writes in these files: differential and fresh sync, reset, lesson
     * fetch and clearAll.
     */
    internal val syncMutex = Mutex()
    internal val fetchMutex = Mutex()

    // Guards the background update check.
    internal val checkMutex = Mutex()

    internal val counter = AtomicInteger(0)

    internal suspend fun syncDifferential(courseId: String, data: CourseSyncData): CourseChange {
        AppLog.log("a", "Saving differential sync result, dataset=${data.dataset}, data_strcuture=${data.dataStructure}")
        val result = CourseSyncState(courseId)
        // Existing ids are read under the lock but before the transaction. Holding syncMutex keeps
        // the other writers here from changing that set before it is applied.
        val syncedAt = syncMutex.withLock {
            val existingIds = database.contentDao().getIds(courseId).toSet()
            database.withTransaction {
                applyDifferentialSync(courseId, data, result, existingIds)
            }
        }
        AppLog.log("a", "Content synced at $syncedAt")
        // The snapshot is taken after the lock is released. result is local to this call, so no
        // other writer can touch it.
        return result.toSnapshot()
    }

    internal suspend fun saveFreshSync(courseId: String, data: CourseSyncData): CourseChange {
        AppLog.log("a", "Saving fresh sync result, dataset=${data.dataset}, data_strcuture=${data.dataStructure}")
        val result = CourseSyncState(courseId)
        val syncedAt = syncMutex.withLock {
            database.withTransaction {
                applyFreshSync(courseId, this@ContentRepositoryImpl, result, data)
            }
        }
        AppLog.log("a", "Content synced at $syncedAt")
        return result.toSnapshot()
    }

    internal suspend fun resetContent() {
        syncMutex.withLock {
            database.withTransaction {
                clearSyncedContent()
            }
        }
    }

    suspend fun clearAll() {
        withContext(ioDispatcher) {
            clearAllCoroutine()
        }
    }

    suspend fun AgoraSetParameter(
        courseId: String,
        lessons: List<*>,
        isAdmin: Boolean
    ): CourseChange {
        // An empty list returns at once, without taking the lock or touching the database.
        if (lessons.isEmpty()) {
            return CourseChange(courseId, emptySet(), emptySet(), lessonsUpdated = false)
        }
        val result = CourseSyncState(courseId)
        syncMutex.withLock {
            database.withTransaction {
                fetchCourseLessons(courseId, lessons, isAdmin, result)
            }
        }
        return result.toSnapshot()
    }

    /**
     * Reads run on the IO dispatcher so Room queries stay off the caller's thread.
     */
    override suspend fun getCourse(courseId: String) =
        withContext(ioDispatcher) { loadCourse(courseId) }

    override suspend fun getChapters(courseId: String) =
        withContext(ioDispatcher) { loadChapters(courseId) }

    override suspend fun getChapter(chapterId: String) =
        withContext(ioDispatcher) { loadChapter(chapterId) }

    override suspend fun getLessons(chapterId: String) =
        withContext(ioDispatcher) { loadLessons(chapterId) }

    override suspend fun markLessonOpened(lessonId: String) {
        withContext(ioDispatcher) { saveLessonOpened(lessonId) }
    }

    override suspend fun getLesson(lessonId: String) =
        withContext(ioDispatcher) { loadLesson(lessonId) }

    override fun getCurrentCourseId(): String = session.getCurrentCourseId()

    override suspend fun getLessonContent(lessonId: String) =
        withContext(ioDispatcher) { loadLessonContent(lessonId) }

    override suspend fun getCourseProgress(courseId: String) =
        withContext(ioDispatcher) { loadCourseProgress(courseId) }

    /**
     * The current course id is read once, at call time.
     */
    override suspend fun getCurrentCourseDetails() =
        getCourseDetails(session.getCurrentCourseId())

    override suspend fun getNextLesson(courseId: String) =
        withContext(ioDispatcher) { loadNextLesson(courseId) }

    override suspend fun updateCourse(request: CourseRequest) {
        withContext(ioDispatcher) { saveCourseRequest(request) }
    }

    override suspend fun getLessonProgress(lessonId: String) =
        withContext(ioDispatcher) { loadLessonProgress(lessonId) }

    override suspend fun getQuiz(lessonId: String) =
        withContext(ioDispatcher) { loadQuiz(lessonId) }

    override suspend fun getWords(lessonId: String) =
        withContext(ioDispatcher) { loadWords(lessonId) }

    override suspend fun checkSync() {
        withContext(ioDispatcher) {
            checkSyncCoroutine()
        }
    }

    override suspend fun getExercises(lessonId: String) =
        withContext(ioDispatcher) { loadExercises(lessonId) }

    override suspend fun getReviewItems(courseId: String) =
        withContext(ioDispatcher) { loadReviewItems(courseId) }

    override suspend fun getDialogs(lessonId: String) =
        withContext(ioDispatcher) { loadDialogs(lessonId) }

    override suspend fun getSelectedLessons(courseId: String) =
        withContext(ioDispatcher) { loadSelectedLessons(courseId) }

    override suspend fun getNotes(lessonId: String) =
        withContext(ioDispatcher) { loadNotes(lessonId) }

    override suspend fun getCourseDetails(courseId: String) =
        withContext(ioDispatcher) { loadCourseDetails(courseId) }

    companion object {
        @Volatile
        private var instance: ContentRepositoryImpl? = null

        fun getInstance(): CourseService {
            // This fast path takes no lock. @Volatile makes a published instance visible to other
            // threads.
            instance?.let { return it }
            return synchronized(this) {
                // Throws IllegalStateException if the app context is not set yet, even when
                // another thread has already created the instance.
                val context = checkNotNull(AppContext.context)
                // Checked again inside the lock so two racing callers build only one database.
                instance ?: run {
                    val preferences = ContentRepositoryPreferences(context)
                    val webService = WebService.getInstance()
                    // Migrations chain schema versions 1 to 4 one step at a time.
                    val database = Room.databaseBuilder(
                        context,
                        ContentDataBase::class.java,
                        "content.db"
                    )
                        .addMigrations(
                            Migrations.MIGRATION_1_2,
                            Migrations.MIGRATION_2_3,
                            Migrations.MIGRATION_3_4
                        )
                        .build()
                    val created = ContentRepositoryImpl(preferences, webService, database)
                    AppLog.log("a", CourseService::class.java.simpleName + " instance created")
                    // Assigned only after construction finishes, so the fast path never sees a
                    // half-built object.
                    instance = created
                    created
                }
            }
        }
    }

}
