package mapper

import activity.DailyActivity
import model.DayActivityTotals

/** The stored row of one day as the app's [DailyActivity]. */
fun model.DailyActivity.toModel(): DailyActivity = DailyActivity(
    day = day,
    studyTimeSpent = studyTimeSpent,
    glossaryTimeSpent = glossaryTimeSpent,
    wordReviewTimeSpent = wordReviewTimeSpent,
    bookReadingTimeSpent = bookReadingTimeSpent,
    bookPlayingTimeSpent = bookPlayingTimeSpent,
    practiceCount = practiceCount,
    wordReviewCount = wordReviewCount,
)

/** The totals of one day as the app's [DailyActivity]. */
fun DayActivityTotals.toModel(): DailyActivity = DailyActivity(
    day = day,
    studyTimeSpent = studyTimeSpent,
    glossaryTimeSpent = glossaryTimeSpent,
    wordReviewTimeSpent = wordReviewTimeSpent,
    bookReadingTimeSpent = bookReadingTimeSpent,
    bookPlayingTimeSpent = bookPlayingTimeSpent,
    practiceCount = practiceCount,
    wordReviewCount = wordReviewCount,
)
