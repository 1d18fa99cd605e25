package model

import app.time.Day

/** The sums over the synced and unsynced rows of one day of `daily_activity`. */
class DayActivityTotals(
    @JvmField val day: Day,
    @JvmField val studyTimeSpent: Long,
    @JvmField val glossaryTimeSpent: Long,
    @JvmField val wordReviewTimeSpent: Long,
    @JvmField val bookReadingTimeSpent: Long,
    @JvmField val bookPlayingTimeSpent: Long,
    @JvmField val practiceCount: Int,
    @JvmField val wordReviewCount: Int,
)
