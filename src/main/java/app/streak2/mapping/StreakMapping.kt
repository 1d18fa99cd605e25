package app.streak2.mapping

import reminders.Streak
import streakdata.StreakEntry

/** The stored row as the streak the screens and reminders read. */
fun StreakEntry.toStreak(): Streak = Streak(firstDay, lastDay, freezePoints, freezes)
