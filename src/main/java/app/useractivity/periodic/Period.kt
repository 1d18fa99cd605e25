/*
 * Defines the weekly and monthly spans shown as localized titles, and moves a Calendar2 forward or
 * back by one span in place.
 */
package app.useractivity.periodic

import androidx.annotation.StringRes
import app.calendar.Calendar2
import app.calendar.CalendarUtils
import ir.caldenix.base.app.AppContext
import ir.caldenix.useractivity.R
import java.util.Calendar

enum class Period(@param:StringRes val titleId: Int) {
    WEEKLY(R.string.weekly),
    MONTHLY(R.string.monthly);

    /**
     * WEEKLY is the size of CalendarUtils.DAYS_IN_WEEK. MONTHLY is the actual length of the
     * calendar's current month, e.g. 28 or 29 for February.
     */
    fun daysLength(calendar: Calendar2): kotlin.Int {
        return when (this) {
            WEEKLY -> CalendarUtils.DAYS_IN_WEEK.size
            MONTHLY -> calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        }
    }

    /**
     * MONTHLY adds one to the month field rather than a day count, so the step follows month
     * arithmetic instead of daysLength.
     */
    fun next(calendar: Calendar2) {
        when (this) {
            WEEKLY -> calendar.add(Calendar.DAY_OF_MONTH, daysLength(calendar))
            MONTHLY -> calendar.add(Calendar.MONTH, 1)
        }
    }

    fun prev(calendar: Calendar2) {
        when (this) {
            WEEKLY -> calendar.add(Calendar.DAY_OF_MONTH, -daysLength(calendar))
            MONTHLY -> calendar.add(Calendar.MONTH, -1)
        }
    }

    /**
     * Uses the localized title; checkNotNull throws IllegalStateException if AppContext.instance
     * is null.
     */
    override fun toString(): String {
        return checkNotNull(AppContext.instance).resources.getString(titleId)
    }
}
