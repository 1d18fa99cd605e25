/*
 * Serves course content from a local Room database and keeps it in step with the server. Each read
 * switches to ioDispatcher and maps database rows to domain types. syncCourse fetches the course,
 * writes it through syncDifferential or saveFreshSync, then pulls in missing lesson data through
 * saveLessons. Those writes run in a Room transaction under syncMutex, which clearAll also takes,
 * so none of them interleave. Progress goes out on three flows: session (a sync is running or
 * needed), settings (the last sync outcome) and cache (the change each successful sync produced),
 * and one shared instance is built lazily by getInstance.
 */
package content.course.data

import androidx.room.Room
import androidx.room.withTransaction
import app.api.CourseSyncData
import content.course.domain.CourseChange
import app.api.LessonData
import app.course.Course
import app.course.GrammarWithLessonLevel
import app.course.Item
import app.course.Lesson
import app.course.Level
import app.course.Resource
import app.course.Story
import app.db.model.DbItemMapper
import app.db.model.DbStory
import app.image.loader.DateUtils2
import app.message.FileInfo
import content.course.domain.LessonSelectionPolicy
import content.course.domain.CourseService
import content.course.domain.SyncResult
import contentrepository.ContentRepositoryPreferences
import db.migrations.Migrations
import ir.caldenix.content.course.data.datasource.db.ContentDataBase
import ir.caldenix.base.app.AppContext
import ir.caldenix.data.WebService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.AppLog
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

class ContentRepositoryImpl(
    internal val preferences: ContentRepositoryPreferences,
    internal val webService: WebService, internal val database: ContentDataBase
) : CourseService {
    /**
     * Database reads and the sync paths switch to this dispatcher, so the blocking work runs off
     * the caller's thread.
     */
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
    internal val appScope: CoroutineScope = CoroutineScope(SupervisorJob())

    /**
     * Reset to Loading at the start of each syncCourse, and left as Idle or Error when it ends.
     */
    internal val syncStatusState = MutableStateFlow<SyncResult>(SyncResult.Loading)

    /**
     * Written by checkSyncCoroutine (true when the server asks for a sync) and by syncCourse (true
     * while running, false in finally). A flagged sync therefore also blocks further checks until
     * syncCourse finishes.
     */
    internal val syncingState = MutableStateFlow(false)

    /**
     * Created with no replay or buffer, so a change emitted while nothing collects cache is lost.
     */
    internal val eventFlow = MutableSharedFlow<CourseChange>()

    /**
     * Held around each batch of sync writes and by clearAllCoroutine. Mutex is not reentrant, so
     * code already holding it must not call saveLessons, syncDifferential, saveFreshSync or
     * clearAll.
     */
    internal val syncMutex = Mutex()
    internal val fetchMutex = Mutex()

    // Guards the background update check.
    internal val checkMutex = Mutex()

    internal val activeRequests = AtomicInteger(0)

    internal suspend fun syncDifferential(courseId: String, data: CourseSyncData): CourseChange {
        AppLog.log("a", "Saving differential sync result, dataset=${data.dataset}, data_strcuture=${data.dataStructure}")
        // Collects what the transaction touches; toSnapshot turns it into the returned
        // CourseChange after the lock is released.
        val result = CourseSyncState(courseId)
        syncMutex.withLock {
            // The transaction makes the merge all-or-nothing: if applyDifferentialSync throws,
            // nothing is kept and the exception reaches the caller.
            database.withTransaction {
                applyDifferentialSync(courseId, data, result)
            }
        }
        AppLog.log("a", "Content synced at ${data.generatedAt}")
        return result.toSnapshot()
    }

    internal suspend fun saveFreshSync(courseId: String, data: CourseSyncData): CourseChange {
        AppLog.log("a", "Saving fresh sync result, dataset=${data.dataset}, data_strcuture=${data.dataStructure}")
        val result = CourseSyncState(courseId)
        syncMutex.withLock {
            database.withTransaction {
                // Unlike the differential path, the whole payload goes to clearCourseData together
                // with the repository itself.
                clearCourseData(this@ContentRepositoryImpl, courseId, result, data)
            }
        }
        AppLog.log("a", "Content synced at ${data.generatedAt}")
        return result.toSnapshot()
    }

    suspend fun clearAll() {
        withContext(ioDispatcher) {
            clearAllCoroutine()
        }
    }

    /**
     * Saves fetched lesson data; clearFirst drops the lessons' old stories and items first.
     */
    internal suspend fun saveLessons(
        courseId: String,
        lessons: List<LessonData>,
        clearFirst: Boolean
    ): CourseChange {
        // An empty list returns an empty change without taking the lock or opening a transaction.
        if (lessons.isEmpty()) {
            return CourseChange(courseId, emptySet(), emptySet(), itemsChanged = false)
        }
        val result = CourseSyncState(courseId)
        syncMutex.withLock {
            database.withTransaction {
                saveLessonsData(this@ContentRepositoryImpl, courseId, lessons, clearFirst, result)
            }
        }
        return result.toSnapshot()
    }

    /**
     * Read-only views of the three flows above, so callers holding the interface type cannot emit
     * into them.
     */
    override val cache: SharedFlow<CourseChange> = eventFlow

    override val session: StateFlow<Boolean> = syncingState

    override val settings: StateFlow<SyncResult> = syncStatusState

    /**
     * Returns the current course id kept in preferences.
     */
    override fun getUserId(): String = preferences.getCurrentCourseId()

    /**
     * Null when no row exists for courseId.
     */
    override suspend fun fetchCertificate(courseId: String): Course? = withContext(ioDispatcher) {
        database.lessonDao().findById(courseId)?.let { Course(it.id, it.dataset, it.dataStructure) }
    }

    override suspend fun deleteLesson(courseId: String): List<Level> =
        withContext(ioDispatcher) { FetchLevelsByCourseId(this@ContentRepositoryImpl, courseId)() }

    override suspend fun fetchCourse(levelId: String): Level? = withContext(ioDispatcher) {
        database.courseDao().findById(levelId)?.let {
            Level(it.id, it.courseId, it.titleSl, it.titleTl, it.levelTag, it.listOrder)
        }
    }

    override suspend fun fetchSubscription(levelId: String): List<Lesson> =
        withContext(ioDispatcher) { FetchLessonsByLevelId(this@ContentRepositoryImpl, levelId)() }

    override suspend fun fetchReviews(lessonId: String): Lesson? = withContext(ioDispatcher) {
        database.bookmarkDao().findItem(lessonId)?.let {
            Lesson(it.id, it.levelId, it.type, it.titleSl, it.titleTl, it.number, it.isFree, it.listOrder)
        }
    }

    override suspend fun saveReview(lessonId: String): List<Story> = withContext(ioDispatcher) {
        database.progressDao().getByLesson(lessonId).map { it.toStory() }
    }

    override suspend fun removeLesson(storyId: String): Story? = withContext(ioDispatcher) {
        database.progressDao().findById(storyId)?.toStory()
    }

    override suspend fun submitProgress(storyId: String): List<Item> = withContext(ioDispatcher) {
        database.quizDao().getItemsByLesson(storyId).map(DbItemMapper::toDomainItem)
    }

    override suspend fun postEvent(lessonId: String): List<Item> = withContext(ioDispatcher) {
        database.quizDao().getItemsByStory(lessonId).map(DbItemMapper::toDomainItem)
    }

    override suspend fun updateLesson(itemId: String): Item? = withContext(ioDispatcher) {
        database.quizDao().getItemById(itemId)?.let(DbItemMapper::toDomainItem)
    }

    /**
     * Runs postEvent on ioDispatcher, then flattens the resources and keeps the first of each id.
     * For example, items holding r1,r2 and r2,r3 give r1,r2,r3.
     */
    override suspend fun fetchLesson(lessonId: String): List<Resource> =
        postEvent(lessonId).flatMap { it.resources }.distinctBy { it.id }

    override suspend fun fetchQuiz(lessonId: String): List<String> =
        withContext(ioDispatcher) { FetchResourceIdsByLessonId(this@ContentRepositoryImpl, lessonId)() }

    override suspend fun requestWithHeaders(storyId: String): List<String> =
        withContext(ioDispatcher) { database.quizDao().getItemIdsByLesson(storyId) }

    override suspend fun selectLessons(courseId: String): List<String> =
        withContext(ioDispatcher) { database.bookmarkDao().getItemIdsByLesson(courseId) }

    override suspend fun refreshToken(courseId: String): List<String> =
        withContext(ioDispatcher) { database.bookmarkDao().getItemIdsByStory(courseId) }

    override suspend fun uploadFile(courseId: String): List<GrammarWithLessonLevel> =
        withContext(ioDispatcher) { FetchGrammarsByCourseId(this@ContentRepositoryImpl, courseId)() }

    override suspend fun fetchNearby(lessonId: String) {
        withContext(ioDispatcher) { RemoveLessonDataCoroutine(this@ContentRepositoryImpl, lessonId).run() }
    }

    override suspend fun fetchProfile(lessonId: String): FileInfo? =
        withContext(ioDispatcher) { syncLessonData(lessonId) }

    /**
     * Falls back to DateUtils2.baseDate() when the current course has no stored row or syncAt, the
     * same date the sync requests send in that case.
     */
    override suspend fun loadAll(): Date = withContext(ioDispatcher) {
        database.lessonDao().findById(preferences.getCurrentCourseId())?.syncAt ?: DateUtils2.baseDate()
    }

    override suspend fun checkSync() {
        withContext(ioDispatcher) {
            checkSyncCoroutine()
        }
    }

    /**
     * Fetches the current course from the server (all of it, or what changed since the last sync),
     * then the data of the selected lessons that have no stories yet, level by level. Emits the
     * change on [cache].
     */
    override suspend fun syncCourse(lessonSelectionPolicy: LessonSelectionPolicy) {
        withContext(ioDispatcher) {
            // Set before any work so that a concurrent checkSyncCoroutine sees it and skips.
            syncingState.value = true
            syncStatusState.value = SyncResult.Loading
            try {
                val courseId = preferences.getCurrentCourseId()
                val stored = database.lessonDao().findById(courseId)
                val dataset = stored?.dataset ?: ""
                val lastCheck = webService.dateFormat.format(stored?.syncAt ?: DateUtils2.baseDate())
                val result = webService.execute(
                    webService.api.getCourseSync(courseId, dataset, lastCheck, ContentApiVersion.getSupportedVersions())
                )
                // A failed response is thrown here so that the catch below records it as Error.
                if (!result.success) throw result.error
                val data = result.data
                // The server's differential flag chooses between merging changes and saving the
                // payload afresh. Each path takes syncMutex by itself.
                var change = if (data.differential) syncDifferential(courseId, data) else saveFreshSync(courseId, data)
                val withStories = database.bookmarkDao().getItemIdsByStory(courseId).toSet()
                // Keeps only the selected lessons that have no stories yet. For example, if the
                // policy picks L1, L2 and L3 and only L2 has stories, L1 and L3 are fetched.
                val missing = lessonSelectionPolicy.selectLessons(courseId).filter { it !in withStories }
                // Lessons are grouped by their stored level. An id with no lesson row maps to null
                // and is skipped below.
                missing.groupBy { database.bookmarkDao().findItem(it)?.levelId }.forEach { (levelId, lessonIds) ->
                    if (levelId == null) return@forEach
                    // Fetches one level's lessons together, using the dataset the server just
                    // returned.
                    val lessons = FetchLessonsParallel(lessonIds, true, courseId, data.dataset, levelId, this@ContentRepositoryImpl)()
                    // No lock is held at this point, so saveLessons can take syncMutex without
                    // deadlocking. Each level's change is folded into the total with merge.
                    change = change merge saveLessons(courseId, lessons, false)
                }
                // Idle is set just before the emit. If a lesson fetch or save above fails, nothing
                // is emitted, and the course data already committed stays.
                syncStatusState.value = SyncResult.Idle
                eventFlow.emit(change)
            } catch (e: Exception) {
                // Recorded for settings observers, then rethrown so the caller sees the failure as
                // well.
                syncStatusState.value = SyncResult.Error(e)
                throw e
            } finally {
                // Cleared on success and failure alike, which also lets checkSyncCoroutine run
                // again.
                syncingState.value = false
            }
        }
    }

    /**
     * Shared by saveReview and removeLesson to copy a stored story row into the domain type.
     */
    private fun DbStory.toStory() =
        Story(id, lessonId, type, titleSl, titleTl, subtitleSl, subtitleTl, passTime, listOrder)

    companion object {
        @Volatile
        private var INSTANCE: ContentRepositoryImpl? = null

        // The JvmName exposes this to Java callers as instance().
        @get:JvmName("instance")
        val instance: CourseService
            get() = getInstance()

        @JvmStatic
        fun getInstance(): CourseService {
            // Fast path without locking once the instance exists. @Volatile makes the assignment
            // below visible to other threads.
            INSTANCE?.let { return it }
            return synchronized(this) {
                // Throws IllegalStateException if the app context is not set yet; this is reached
                // only while no instance exists.
                val context = checkNotNull(AppContext.context)
                // Checked again under the lock so that two threads racing past the fast path build
                // only one database.
                INSTANCE ?: run {
                    val preferences = ContentRepositoryPreferences(context)
                    val webService = WebService.getInstance()
                    // Opens content.db with the migrations from 1 to 2, 2 to 3 and 3 to 4, so
                    // files at those older versions are upgraded in steps.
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
                    // Assigned only after construction completes, so the fast path never returns a
                    // half-built repository.
                    INSTANCE = created
                    created
                }
            }
        }
    }

}
