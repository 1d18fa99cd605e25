package app.calendar

import java.text.DateFormatSymbols

/** Names the calendar screens show. */
object CalendarUtils {

    /** The short names of the seven days of the week, Sunday first. */
    @JvmField
    val DAYS_IN_WEEK: List<String> = DateFormatSymbols.getInstance().shortWeekdays.filter { it.isNotEmpty() }
}
