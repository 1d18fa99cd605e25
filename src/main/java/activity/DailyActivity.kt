/*
 * Holds one day's time spent per activity kind and its practice and word-review counts, all
 * defaulting to zero, plus a derived total time.
 */
package activity

import app.time.Day

data class DailyActivity(
    val day: Day,
    val studyTimeSpent: Long = 0L,
    val glossaryTimeSpent: Long = 0L,
    val wordReviewTimeSpent: Long = 0L,
    val bookReadingTimeSpent: Long = 0L,
    val bookPlayingTimeSpent: Long = 0L,
    val practiceCount: Int = 0,
    val wordReviewCount: Int = 0
) {
    // Glossary time is not part of the total
    val totalTimeSpent: Long = studyTimeSpent + wordReviewTimeSpent + bookReadingTimeSpent + bookPlayingTimeSpent
}
