package userstatus.coroutines

import activity.ActivityRepository
import app.image.loader.DateUtils2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import progress.ProgressRepository
import progress.ProgressStatus
import java.util.Date

/**
 * The user's lesson statuses and study activity, read by the course list. Plainest form: the
 * user-status database (app.progress.dao) is not in the build yet, so no lesson has progress,
 * there is no current lesson and no recent activity.
 */
class UserStatusRepositoryImpl private constructor() : ProgressRepository, ActivityRepository {

    override suspend fun fetchProgress(lessonIds: List<String>): List<ProgressRepository.LessonProgress> = emptyList()

    override suspend fun fetchCurrentPosition(): ProgressRepository.CurrentPosition =
        ProgressRepository.CurrentPosition(null)

    override suspend fun recentActivity(since: Date): List<String> = emptyList()

    /** Item results saved in this process, by item id; lessons and stories have no status here. */
    private val itemStatuses = java.util.concurrent.ConcurrentHashMap<String, ProgressStatus>()

    private val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    override fun statusChanges(): Flow<Unit> = changes

    override suspend fun fetchStatus(lessonId: String): ProgressStatus? = null

    override suspend fun fetchStoryStatuses(storyIds: List<String>): List<ProgressStatus> = emptyList()

    override suspend fun fetchItemStatuses(itemIds: List<String>): List<ProgressStatus> =
        itemIds.mapNotNull { itemStatuses[it] }

    override suspend fun saveItemStatus(itemId: String, completed: Boolean, score: Float?) {
        itemStatuses[itemId] = ProgressStatus(itemId, completed, score)
        changes.tryEmit(Unit)
    }

    /** Lessons have no status here (see fetchStatus), so nothing of a lesson is stored to delete; listeners are told. */
    override suspend fun deleteProgress(lessonId: String) {
        changes.tryEmit(Unit)
    }

    /**
     * Clears the study history of [userId] (DeleteUserStatusJob's work in the full form). Plainest
     * form: the item results saved in this process are the only statuses, so they are dropped and
     * listeners are told.
     */
    suspend fun deleteUserStatus(userId: String) {
        itemStatuses.clear()
        changes.tryEmit(Unit)
    }

    /** Plainest form: no status is stored here, so a sync has nothing to send or to save. */
    suspend fun syncStatuses() = Unit

    /** Plainest form: no status is kept for a sync (see syncStatuses), so none waits to be sent. */
    suspend fun hasLocalChange(): Boolean = false

    /** Plainest form: the attempt store is not in the build yet, so a practice log is not kept. */
    suspend fun saveLog(log: app.log2.PracticeLog) = Unit

    /** Plainest form: statuses of [courseId] were never synced, so the base date. */
    fun getLastSyncTime(courseId: String): Date = DateUtils2.baseDate()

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
