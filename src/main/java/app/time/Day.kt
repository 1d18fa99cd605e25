/*
 * Holds a calendar date as the instant of its UTC midnight, parsed from and printed as
 * year-month-day text with a zero time. Conversions to and from java.util.Date keep the year,
 * month and day but move between UTC and the default time zone, and DayUtils does day arithmetic
 * through them.
 */
package app.time

import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** has no time information. represent a date in the UTC time * */
class Day(
    /** time in milliseconds, always set to 00:00:00 */
    val millis: Long
) {
    override fun hashCode(): Int {
        // Same folding as Long.hashCode, matching equals on millis; 86_400_000 has no high bits
        // and hashes to 86400000.
        return (millis xor ((millis ushr 32).toInt()).toLong()).toInt()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as Day

        if (millis != other.millis) return false

        return true
    }

    fun isBefore(day: Day): Boolean {
        return millis < day.millis
    }

    fun isBetween(start: Day, end: Day): Boolean {
        return millis >= start.millis && millis <= end.millis
    }

    fun toDate(): Date {
        // Rebuilds the UTC date at local midnight; in a UTC+3:30 zone, millis 86_400_000 becomes
        // 73_800_000.
        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        c.timeInMillis = millis
        val date = Calendar.getInstance()
        date[Calendar.YEAR] = c[Calendar.YEAR]
        date[Calendar.MONTH] = c[Calendar.MONTH]
        date[Calendar.DAY_OF_MONTH] = c[Calendar.DAY_OF_MONTH]
        date[Calendar.HOUR_OF_DAY] = 0
        date[Calendar.MINUTE] = 0
        date[Calendar.SECOND] = 0
        date[Calendar.MILLISECOND] = 0
        return date.time
    }

    override fun toString(): String {
        val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        c.timeInMillis = millis
        val dateStr =
                c[Calendar.YEAR].toString().padStart(4, '0') +
                        "-" +
                        (c[Calendar.MONTH] + 1).toString().padStart(2, '0') +
                        "-" +
                        c[Calendar.DAY_OF_MONTH].toString().padStart(2, '0')
        return "$dateStr 00:00:00"
    }

    companion object {
        @JvmStatic
        fun parse(timeString: String): Day? {
            return try {
                // Text after the first space is ignored; a missing or non-numeric field yields
                // null, while month 13 rolls into the next year in the lenient calendar.
                val dateStr = timeString.split(" ")[0]
                val dateTokens = dateStr.split("-")
                val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                c[Calendar.YEAR] = dateTokens[0].toInt()
                c[Calendar.MONTH] = dateTokens[1].toInt() - 1
                c[Calendar.DAY_OF_MONTH] = dateTokens[2].toInt()
                c[Calendar.HOUR_OF_DAY] = 0
                c[Calendar.MINUTE] = 0
                c[Calendar.SECOND] = 0
                c[Calendar.MILLISECOND] = 0
                Day(c.timeInMillis)
            } catch (e: Exception) {
                null
            }
        }
    }

    object DayUtils {
        fun daysBetween(start: Day, day2: Day): Int {
            val diffInMillies = day2.millis - start.millis
            // For two UTC midnights the gap is whole days, e.g. 172_800_000 gives 2; a later start
            // gives a negative count.
            return TimeUnit.MILLISECONDS.toDays(diffInMillies).toInt()
        }

        fun plusDays(day: Day, days: Int): Day {
            val c = Calendar.getInstance()
            c.time = day.toDate()
            // Adds in the default zone, then maps that local date back to UTC midnight.
            c.add(Calendar.DAY_OF_MONTH, days)
            return fromDate(c.time)
        }

        fun fromDate(time: Date): Day {
            // Uses the date as seen in the default zone, which can differ from the UTC date near
            // midnight.
            val c = Calendar.getInstance()
            c.timeInMillis = time.time
            val c2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            c2[Calendar.YEAR] = c[Calendar.YEAR]
            c2[Calendar.MONTH] = c[Calendar.MONTH]
            c2[Calendar.DAY_OF_MONTH] = c[Calendar.DAY_OF_MONTH]
            c2[Calendar.HOUR_OF_DAY] = 0
            c2[Calendar.MINUTE] = 0
            c2[Calendar.SECOND] = 0
            c2[Calendar.MILLISECOND] = 0
            return Day(c2.timeInMillis)
        }

        fun today(): Day {
            return fromDate(Calendar.getInstance().time)
        }
    }
}
