package useractivity

import activity.repository.ActivityRepository
import activity.repository.ActivityRepositoryImpl
import android.content.Intent
import app.streak2.StreakRepository
import app.streak2.StreakRepositoryImpl
import app.time.Day
import ir.caldenix.account.content.UserActivitySyncWorker
import ir.caldenix.base.app.AppContext
import ir.caldenix.logger.common.EventLogger as ActivityLogger
import java.util.Objects
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLog

/**
 * User activity manager for tracking time spent and streaks.
 */
class UserActivityManager(
    val activityRepo: ActivityRepository,
    private val streakRepo: StreakRepository
) {

    constructor() : this(ActivityRepositoryImpl.getInstance(), StreakRepositoryImpl.getInstance())

    companion object {
        // Volatile so an assignment on one thread is seen by others.
        @Volatile
        var instance: UserActivityManager? = null
    }

    /**
     * Serialises checkStreak so the status and activity reads of concurrent calls do not
     * interleave.
     */
    private val mutex = Mutex()

    /**
     * Record activity for a specific day and check the streak afterwards.
     *
     * @param day The day to record activity for
     * @param action Name of the activity being recorded
     * @param loggingAction The work that records the activity
     * @return the result of the streak check, or false if recording failed
     */
    suspend fun recordActivity(day: Day, action: String, loggingAction: suspend () -> Unit): Boolean {
        try {
            loggingAction()
            AppLog.debug("a", "Activity recorded: activity=$action, day=$day")
        } catch (e: CancellationException) {
            AppLog.debug("a", "Activity recording canceled: activity=$action, day=$day")
            throw e
        } catch (e: Exception) {
            // A recording failure is logged and skips the streak check.
            Objects.toString(day)
            ActivityLogger.logActivityFailed(day, action, e)
            return false
        }
        // A successful record always checks the streak with the broadcast allowed.
        return checkStreak(day, true)
    }

    /**
     * Check streak and update streak if applicable.
     *
     * @param day The day to check
     * @param allow Whether to send the STREAK_MET broadcast when the streak is met
     * @return true if the daily criteria were met, false otherwise
     */
    suspend fun checkStreak(day: Day, allow: Boolean): Boolean = mutex.withLock {
        AppLog.debug("a", "Checking streak for day: $day")
        // 1. Check the streak status for this day
        val query = streakRepo.getStreakStatus(day)

        // Status 1 on entry returns false, so the log, broadcast and sync do not repeat for the
        // day.
        if (query == 1.toByte()) {
            return@withLock false
        }

        // 2. Check daily activity for the criteria
        val activity = activityRepo.getDailyActivity(day)

        // Any one criterion suffices. For example, 5 words reviewed meets it even with 0 seconds,
        // while 299 seconds alone does not.
        val isMet = activity.totalTimeSpent >= 300 || 
                activity.practiceCount >= 1 || 
                activity.wordReviewCount >= 5

        if (!isMet) {
            return@withLock false
        }

        streakRepo.meetStreak(day)
        // 3. Look up the streak and its status
        val currentVal = streakRepo.getStreakForDate(day)
        // Read again after the criteria pass, and only 1 here counts as met.
        val status = streakRepo.getStreakStatus(day)

        if (status == 1.toByte()) {
            currentVal?.let { ActivityLogger.logStreakMet(day, it) }

            if (allow) {
                // Send STREAK_MET broadcast
                val context = checkNotNull(AppContext.context)
                context.sendBroadcast(Intent("ir.caldenix.action.STREAK_MET").apply {
                    // Restricts delivery to receivers in this app's package.
                    setPackage(context.packageName)
                    putExtra("date", day.toDate())
                })
            }
        } else {
            currentVal?.let { ActivityLogger.logStreakNotMet(day, it) }
        }

        // Trigger sync worker
        UserActivitySyncWorker.schedule(3)
        // true reports the criteria met, not that the status is 1.
        true
    }
}
