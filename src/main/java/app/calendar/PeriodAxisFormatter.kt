package app.calendar

import app.useractivity.periodic.PeriodicDailyActivity
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Labels the x axis of the periodic activity chart. The chart draws the current period's days in
 * reverse, so x = 0 is the last of the [size] days; each label is that day's day of the month in
 * the Persian calendar.
 */
class PeriodAxisFormatter(private val size: Int, private val data: PeriodicDailyActivity) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val day = data.currentPeriodData.getOrNull(size - 1 - value.toInt())?.day ?: return ""
        val calendar = Calendar2()
        calendar.time = day.toDate()
        return calendar.persianDay.toString()
    }
}
