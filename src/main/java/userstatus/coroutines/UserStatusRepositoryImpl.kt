package userstatus.coroutines

import activity.ActivityRepository
import app.image.loader.DateUtils2
import progress.ProgressRepository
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

    /** Plainest form: no status is stored here, so a sync has nothing to send or to save. */
    suspend fun syncStatuses() = Unit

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
