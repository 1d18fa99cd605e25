package app.streak2

import app.time.Day
import reminders.Streak

/** The streaks of this device (streak.db), as the screens and reminders read them. */
interface StreakRepository {
    suspend fun getStreakForDate(date: Day): Streak?

    suspend fun getLastStreak(): Streak?

    /** Marks [date] as a met streak day, extending or starting the streak. */
    suspend fun meetStreak(date: Day): Streak?

    /** 0 outside a streak, 1 a streak day, 2 a frozen streak day. */
    suspend fun getStreakStatus(date: Day): Byte

    suspend fun getStreakRange(from: Day, to: Day): List<Streak>
}
