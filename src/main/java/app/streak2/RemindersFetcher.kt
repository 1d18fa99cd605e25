package app.streak2

import reminders.Reminder

/** Loads the streak reminders through the repository; [force] skips the cached list. */
class RemindersFetcher(private val repository: StreakRepositoryImpl, private val force: Boolean) {
    suspend operator fun invoke(): List<Reminder> = repository.getReminders(force)
}
