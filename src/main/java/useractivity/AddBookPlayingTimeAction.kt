/*
 * Adds durationSeconds of book playing time for one day through the manager's activity repository.
 */
package useractivity

import app.time.Day

class AddBookPlayingTimeAction(private val manager: UserActivityManager,
    private val day: Day,
    private val durationSeconds: Long,
) {

    suspend operator fun invoke() {
        manager.activityRepo.addBookPlayingTime(day, durationSeconds)
    }
}
