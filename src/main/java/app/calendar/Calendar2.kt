package app.calendar

import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * A Gregorian calendar that also gives its date in the Persian (solar hijri) calendar.
 */
open class Calendar2 : GregorianCalendar() {

    val year: Int
        get() = get(YEAR)

    val dayOfMonth: Int
        get() = get(DAY_OF_MONTH)

    private val persianDate: IntArray
        get() = toPersian(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH))

    val persianYear: Int
        get() = persianDate[0]

    val persianMonth: Int
        get() = persianDate[1]

    val persianDay: Int
        get() = persianDate[2]

    /** The Gregorian month's name in the default locale, e.g. "March". */
    fun monthName(): String = getDisplayName(MONTH, LONG, Locale.getDefault()) ?: ""

    fun getPersianMonthName(): String = PERSIAN_MONTHS[persianMonth - 1]

    /** e.g. 1402/05/09 */
    fun getPersianShortDate(): String {
        val date = persianDate
        return String.format(Locale.US, "%04d/%02d/%02d", date[0], date[1], date[2])
    }

    companion object {
        /** A calendar set to [date]. */
        @JvmStatic
        fun of(date: Date): Calendar2 = Calendar2().apply { setTime(date) }

        /** A calendar at the start of the first day of the week that holds [date]. */
        @JvmStatic
        fun weekOf(date: Date): Calendar2 = dayOf(date).apply {
            add(DAY_OF_MONTH, -((get(DAY_OF_WEEK) - firstDayOfWeek + 7) % 7))
        }

        /** A calendar at the start of the first day of the month that holds [date]. */
        @JvmStatic
        fun monthOf(date: Date): Calendar2 = dayOf(date).apply { set(DAY_OF_MONTH, 1) }

        private fun dayOf(date: Date): Calendar2 = Calendar2().apply {
            setTime(date)
            set(HOUR_OF_DAY, 0)
            set(MINUTE, 0)
            set(SECOND, 0)
            set(MILLISECOND, 0)
        }

        private val PERSIAN_MONTHS = arrayOf(
            "\u0641\u0631\u0648\u0631\u062f\u06cc\u0646",
            "\u0627\u0631\u062f\u06cc\u200c\u0628\u0647\u0634\u062a",
            "\u062e\u0631\u062f\u0627\u062f",
            "\u062a\u06cc\u0631",
            "\u0645\u0631\u062f\u0627\u062f",
            "\u0634\u0647\u0631\u06cc\u0648\u0631",
            "\u0645\u0647\u0631",
            "\u0622\u0628\u0627\u0646",
            "\u0622\u0630\u0631",
            "\u062f\u06cc",
            "\u0628\u0647\u0645\u0646",
            "\u0627\u0633\u0641\u0646\u062f",
        )
        private val DAYS_BEFORE_MONTH = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)

        /** year, month (1-12), day of a Gregorian date in the Persian calendar */
        private fun toPersian(gy: Int, gm: Int, gd: Int): IntArray {
            val gy2 = if (gm > 2) gy + 1 else gy
            var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + DAYS_BEFORE_MONTH[gm - 1]
            var jy = -1595 + 33 * (days / 12053)
            days %= 12053
            jy += 4 * (days / 1461)
            days %= 1461
            if (days > 365) {
                jy += (days - 1) / 365
                days = (days - 1) % 365
            }
            return if (days < 186) {
                intArrayOf(jy, 1 + days / 31, 1 + days % 31)
            } else {
                intArrayOf(jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30)
            }
        }
    }
}
