/*
 * Adds durationSeconds of word review time for one day through the manager's activity repository.
 */
package useractivity

import app.time.Day

class AddWordReviewTimeAction(private val manager: UserActivityManager,
    private val day: Day,
    private val durationSeconds: Long,
) {

    suspend operator fun invoke() {
        manager.activityRepo.addWordReviewTime(day, durationSeconds)
    }
}
