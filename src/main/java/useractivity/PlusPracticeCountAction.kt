/*
 * Increments the practice count for one day through the manager's activity repository.
 */
package useractivity

import app.time.Day

class PlusPracticeCountAction(private val manager: UserActivityManager,
    private val day: Day,
) {

    suspend operator fun invoke() {
        manager.activityRepo.plusPracticeCount(day)
    }
}
