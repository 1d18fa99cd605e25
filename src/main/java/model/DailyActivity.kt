package model

import app.time.Day
import java.util.Date

/**
 * A row of the `daily_activity` table of user_activity.db: the seconds spent and counts of one
 * day, kept once as sent to the server (synced) and once as added locally since (not synced).
 */
class DailyActivity(
    @JvmField var day: Day,
    @JvmField var synced: Boolean,
    @JvmField var studyTimeSpent: Long,
    @JvmField var glossaryTimeSpent: Long,
    @JvmField var wordReviewTimeSpent: Long,
    @JvmField var bookReadingTimeSpent: Long,
    @JvmField var bookPlayingTimeSpent: Long,
    @JvmField var practiceCount: Int,
    @JvmField var wordReviewCount: Int,
    @JvmField var updatedAt: Date,
)
