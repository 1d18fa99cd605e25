/*
 * Pairs a period's daily activity for the current span with that of the previous span.
 */
package app.useractivity.periodic

import activity.DailyActivity

data class PeriodicDailyActivity(
    val period: Period,
    val currentPeriodData: List<DailyActivity>,
    val lastPeriodData: List<DailyActivity>,
)
