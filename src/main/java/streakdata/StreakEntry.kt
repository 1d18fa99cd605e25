package streakdata

import app.time.Day
import java.util.Date

/** A row of streak.db's `streak` table: the days firstDay through lastDay, keyed by first_day. */
data class StreakEntry(
    @JvmField val firstDay: Day,
    @JvmField val lastDay: Day,
    @JvmField val freezePoints: IntArray?,
    @JvmField val freezes: IntArray?,
    @JvmField val updatedAt: Date
)
