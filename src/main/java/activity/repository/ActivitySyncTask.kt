/*
 * Applies the rows returned by a sync to the local table. It is run by persistSyncedActivities
 * inside one database transaction, so the inserts, deletes and the clearUnsynced call commit or
 * fail together.
 */
package activity.repository

import app.activity.ActivitySyncRequest
import app.time.Day
import model.DailyActivity
import java.util.concurrent.Callable

/** Stores the activities of a sync result locally and returns how many were received. */
internal class ActivitySyncTask(
    private val repository: ActivityRepositoryImpl,
    private val request: ActivitySyncRequest,
) : Callable<Int> {

    override fun call(): Int {
        val activities = request.activities
        repository.database.activityDao().also { dao ->
            if (!activities.isNullOrEmpty()) {
                activities.forEach { activity ->
                    val entity = DailyActivity(
                        day = Day.DayUtils.fromDate(activity.time),
                        synced = true,
                        studyTimeSpent = activity.studyDuration,
                        glossaryTimeSpent = activity.glossaryDuration,
                        wordReviewTimeSpent = activity.wordReviewDuration,
                        bookReadingTimeSpent = activity.bookReadingDuration,
                        bookPlayingTimeSpent = activity.bookPlayingDuration,
                        practiceCount = 0,
                        wordReviewCount = 0,
                        updatedAt = request.syncedAt,
                    )
                    if (activity.isDeleted) {
                        dao.delete(entity)
                    } else {
                        dao.insertAll(entity)
                    }
                }
            }
            dao.clearUnsynced()
        }
        // Deleted and kept records are counted alike; a null list counts as 0.
        return request.activities?.size ?: 0
    }
}
