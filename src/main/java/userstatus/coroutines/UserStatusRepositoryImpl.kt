package userstatus.coroutines

import activity.ActivityRepository
import android.content.Context
import androidx.room.Room
import app.content.ContentType
import app.course.Course
import app.course.CoursePosition
import app.image.loader.DateUtils2
import app.routing.AppGson
import content.course.data.ContentRepositoryImpl
import content.course.domain.CourseService
import dbuser.DbUserAttempt
import dbuser.DbUserStatus
import ir.caldenix.base.app.AppContext
import ir.caldenix.content.userstatus.data.datasource.db.UserStatusDatabase
import ir.caldenix.data.WebService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import sync.userstatus.ApiUserAttempt
import sync.userstatus.ApiUserStatus
import sync.userstatus.UserAttemptSyncParam
import sync.userstatus.UserStatusSyncParam
import java.util.UUID
import progress.ProgressRepository
import progress.ProgressStatus
import java.util.Date

/**
 * The user's statuses of levels, lessons, stories and items and the attempts of practice sessions
 * (UserStatusDatabase), synced with the server.
 */
class UserStatusRepositoryImpl private constructor() : ProgressRepository, ActivityRepository {

    override suspend fun fetchCurrentPosition(): CoursePosition = withContext(Dispatchers.IO) {
        GetLastLessonJob(this@UserStatusRepositoryImpl, courseService.getUserId())()
    }

    /** The lesson of the current course last studied since [since] (the DAO's query gives at most one). */
    override suspend fun recentActivity(since: Date): List<String> = withContext(Dispatchers.IO) {
        database.userStatusDao().getContentIdsSince(courseService.getUserId(), since)
    }

    /** The statuses and attempts of the signed-in user (user_status.db). */
    val database: UserStatusDatabase by lazy {
        Room.databaseBuilder(checkNotNull(AppContext.context), UserStatusDatabase::class.java, "user_status.db").build()
    }

    /** Held while statuses are saved or synced, so no save lands between a sync's read and its write. */
    val mutex = Mutex()

    /** Held while attempts are read, saved or removed. */
    val syncMutex = Mutex()

    val courseService: CourseService get() = ContentRepositoryImpl.getInstance()

    val webService: WebService get() = WebService.getInstance()

    private val preferences by lazy {
        checkNotNull(AppContext.context).getSharedPreferences("user_status_repository_preferences", Context.MODE_PRIVATE)
    }

    private val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    override fun statusChanges(): Flow<Unit> = changes

    private fun DbUserStatus.toStatus() = ProgressStatus(contentId, passed, score)

    override suspend fun fetchProgress(lessonIds: List<String>): List<ProgressRepository.LessonProgress> = withContext(Dispatchers.IO) {
        database.userStatusDao().getStatuses(ContentType.LESSON, lessonIds).map { ProgressRepository.LessonProgress(it.contentId, it.passed, it.score) }
    }

    override suspend fun fetchStatus(lessonId: String): ProgressStatus? = withContext(Dispatchers.IO) {
        database.userStatusDao().getStatus(lessonId, ContentType.LESSON)?.toStatus()
    }

    override suspend fun fetchStoryStatuses(storyIds: List<String>): List<ProgressStatus> = withContext(Dispatchers.IO) {
        database.userStatusDao().getStatuses(ContentType.STORY, storyIds).map { it.toStatus() }
    }

    override suspend fun fetchItemStatuses(itemIds: List<String>): List<ProgressStatus> = withContext(Dispatchers.IO) {
        database.userStatusDao().getStatuses(ContentType.ITEM, itemIds).map { it.toStatus() }
    }

    /** Saves the item's status under the current course and rolls it up to its story, lesson and level. */
    override suspend fun saveItemStatus(itemId: String, completed: Boolean, score: Float?) {
        withContext(Dispatchers.IO) {
            SaveItemStatusCoroutine(this@UserStatusRepositoryImpl, courseService.getUserId(), itemId, completed, score, StatusCollector()).run()
        }
        changes.tryEmit(Unit)
    }

    /** Marks the lesson's statuses and those of its stories and items deleted (sent with the next sync); listeners are told. */
    override suspend fun deleteProgress(lessonId: String) {
        withContext(Dispatchers.IO) { removeLessonStatus(this@UserStatusRepositoryImpl, lessonId, courseService.getUserId(), StatusCollector()) }
        changes.tryEmit(Unit)
    }

    /** Clears the study history kept on this device and the last-sync times (DeleteUserStatusJob's work); listeners are told. */
    suspend fun deleteAll() {
        withContext(Dispatchers.IO) {
            mutex.withLock {
                database.userStatusDao().clear()
                preferences.edit().clear().commit()
            }
        }
        changes.tryEmit(Unit)
    }

    /** Statuses of [courseId] changed since [since], in the form the sync sends. */
    fun getUpdatesSince(courseId: String, since: Date): List<ApiUserStatus> =
        database.userStatusDao().getStatusesSince(courseId, since).map { ApiUserStatus(it.contentId, it.type, it.passed, it.score, it.updatedAt, it.deletedAt) }

    /**
     * Sends the statuses of the current course changed since the last sync and stores what the server answers
     * (its statuses changed since then), then the attempts still waiting. A failed call throws.
     */
    suspend fun syncStatuses() = withContext(Dispatchers.IO) {
        val course = courseService.fetchCertificate(courseService.getUserId()) ?: return@withContext
        mutex.withLock {
            val lastSync = getLastSyncTime(course.id)
            val sent = webService.execute(webService.api.syncUserStatus(
                UserStatusSyncParam(course.id, course.dataset, lastSync, getUpdatesSince(course.id, lastSync))))
            if (!sent.success) throw sent.error
            val result = sent.data!!
            database.userStatusDao().upsert(*result.userStatuses.map {
                DbUserStatus(it.contentId, it.type, course.id, it.passed, it.score, it.updatedAt, it.deletedAt)
            }.toTypedArray())
            preferences.edit().putLong("last_sync_" + course.id, result.syncedAt.time).apply()
        }
        changes.tryEmit(Unit)
        upSyncAttempts(course)
    }

    /** True while statuses changed since the last sync wait to be sent. */
    suspend fun hasLocalChange(): Boolean = withContext(Dispatchers.IO) {
        val courseId = courseService.getUserId()
        getUpdatesSince(courseId, getLastSyncTime(courseId)).isNotEmpty()
    }

    /** Keeps the finished or left practice session as an attempt of its item, then sends the waiting attempts. */
    suspend fun saveLog(log: app.log2.PracticeLog) = withContext(Dispatchers.IO) {
        val data = AppGson.gson.toJsonTree(log).asJsonObject
        val item = courseService.updateLesson(data.get("uid").asString) ?: return@withContext
        val course = courseService.fetchCertificate(courseService.getUserId()) ?: return@withContext
        syncMutex.withLock {
            database.userAttemptDao().insert(DbUserAttempt(UUID.randomUUID().toString(), item.id, course.id, course.dataset,
                item.datasetVersion, log.status.value, log.timeSpent, data, DateUtils2.now()))
        }
        runCatching { upSyncAttempts(course) }
    }

    /** Sends the attempts of [course] kept on this device and removes the sent ones. */
    private suspend fun upSyncAttempts(course: Course) {
        // user_attempt rows of the course (the DAO's query selects by course_id)
        val attempts = syncMutex.withLock { database.userAttemptDao().findByItemId(course.id) }
        if (attempts.isEmpty()) return
        val sent = webService.execute(webService.api.postUserAttempt(UserAttemptSyncParam(course.id, attempts.map {
            ApiUserAttempt(it.id, it.itemId, it.datasetName, it.datasetVersion, it.status, it.timeSpent, it.data)
        })))
        if (!sent.success) throw sent.error
        syncMutex.withLock { database.userAttemptDao().deleteByIds(ArrayList(attempts.map { it.id })) }
    }

    /** When statuses of [courseId] were last synced; the base date before the first sync. */
    fun getLastSyncTime(courseId: String): Date =
        preferences.getLong("last_sync_$courseId", -1L).takeIf { it >= 0 }?.let(::Date) ?: DateUtils2.baseDate()

    /** Gives the one repository of the process. */
    class Holder {
        fun get(): UserStatusRepositoryImpl = getInstance()
    }

    companion object {
        private val repository by lazy { UserStatusRepositoryImpl() }

        @JvmField
        val collector = Holder()

        @JvmStatic
        fun getInstance(): UserStatusRepositoryImpl = repository
    }
}
