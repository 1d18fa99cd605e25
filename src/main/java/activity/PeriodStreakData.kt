/*
 * Pairs a start and end day with two lazily created, initially empty lists of mutable day ranges.
 */
package activity

import app.time.Day

data class PeriodStreakData(
    val startDay: Day,
    val endDay: Day
) {

    data class DateRange(
        var startDay: Day,
        var endDay: Day
    )

    val lazyStreak by lazy { ArrayList<DateRange>() }

    val lazyRange by lazy { ArrayList<DateRange>() }
}
