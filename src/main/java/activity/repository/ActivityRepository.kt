package activity.repository

import activity.DailyActivity
import app.time.Day

/** The user's daily activity: seconds spent per area and the day's totals. */
interface ActivityRepository {

    suspend fun getDailyActivity(day: Day): DailyActivity

    suspend fun addStudyTime(day: Day, seconds: Long): DailyActivity

    /** Counts one more practice done on [day]. */
    suspend fun addPractice(day: Day): DailyActivity

    suspend fun addGlossaryTime(day: Day, seconds: Long): DailyActivity

    suspend fun addWordReviewTime(day: Day, seconds: Long): DailyActivity

    suspend fun addBookReadingTime(day: Day, seconds: Long): DailyActivity

    suspend fun addBookPlayingTime(day: Day, seconds: Long): DailyActivity
}
