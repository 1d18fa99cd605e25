package activity.repository

import entity.DailyActivity
import model.ActivitySyncRequest
import java.util.concurrent.Callable

/** Stores the activities of a sync result locally and returns how many were received. */
internal class ActivitySyncTask(
    private val repository: ActivityRepositoryImpl,
    private val request: ActivitySyncRequest,
) : Callable<Int> {

    /**
     * Runs inside the transaction opened by persistSyncedActivities, so the deletes, upserts and
     * finishSync are committed together.
     */
    override fun call(): Int {
        val activities = request.activities
        repository.database.activityDao().also { dao ->
            if (!activities.isNullOrEmpty()) {
                activities.forEach { activity ->
                    val entity = DailyActivity(
                        day = activity.time,
                        synced = true,
                        study = activity.studyDuration,
                        glossary = activity.glossaryDuration,
                        wordReview = activity.wordReviewDuration,
                        bookReading = activity.bookReadingDuration,
                        bookPlaying = activity.bookPlayingDuration,
                        startedAt = activity.startedAt,
                        finishedAt = activity.finishedAt,
                        updatedAt = request.syncedAt,
                    )
                    // A deleted activity is removed through an entity built from the same fields.
                    if (activity.isDeleted) {
                        dao.delete(entity)
                    } else {
                        dao.upsert(entity)
                    }
                }
            }
            // Called even when the request carries no activities.
            dao.finishSync()
        }
        // Counts deleted activities too; a null list yields 0.
        return request.activities?.size ?: 0
    }
}
