/*
 * Formats and compares Date values for display and storage, using shared SimpleDateFormat
 * instances built once with Locale.US for numeric stamps, and the app's Calendar2 for Persian
 * calendar strings. Every formatter here maps a null date to an empty string. The arithmetic
 * helpers work in the device's default time zone through java.util.Calendar. startOfDay underpins
 * both daysBetween and baseDate, and formatPersianDateTime joins the Persian short date with
 * formatTime.
 */
package app.image.loader

import app.calendar.Calendar2
import app.locale.LocaleConfig
import app.locale.TextFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils2 {
    /**
     * Locale for Persian as used in Iran; no method in this object reads it, so it is there for
     * callers.
     */
    val persianLocale: Locale = Locale("fa", "IR")

    val compactDateFormat: SimpleDateFormat
    val millisFormat: SimpleDateFormat
    val timeFormat: SimpleDateFormat
    val timestampFormat: SimpleDateFormat

    /**
     * The formats are created with Locale.US so that digits and month names stay ASCII whatever
     * the device language is.
     */
    init {
        timestampFormat = SimpleDateFormat("yyyyMMddkkmmss", Locale.US)
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        millisFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        SimpleDateFormat("yyyy-MM-dd", Locale.US)
        compactDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
        SimpleDateFormat("MMM dd, yyyy", Locale.US)
        timeFormat = SimpleDateFormat("HH:mm:ss", Locale.US)
        SimpleDateFormat("HH:mm", Locale.US)
    }

    fun formatCompactDate(date: Date?): String {
        // The compact pattern gives eight digits, year then month then day, so these strings sort
        // in date order.
        return if (date == null) "" else compactDateFormat.format(date) ?: ""
    }

    fun now(): Date {
        return Calendar.getInstance().time
    }

    /**
     * Returns a time strictly later than the reference. With reference 10:00:05 and a clock at
     * 10:00:03, or at exactly 10:00:05, it returns 10:00:06. When the clock is already past the
     * reference, or the reference is null, it returns now unchanged.
     */
    fun atLeastOneSecondAfter(reference: Date?): Date {
        val now = now()
        if (reference != null && !now.after(reference)) {
            val calendar = Calendar.getInstance()
            calendar.time = reference
            calendar.add(Calendar.SECOND, 1)
            return calendar.time
        }
        return now
    }

    /**
     * Both ends are cut to local midnight first, so 23:00 on one day and 01:00 the next count as
     * 1. The millisecond gap is then divided by 86,400,000 with truncation, and the result is
     * negative when later precedes earlier.
     */
    fun daysBetween(earlier: Date, later: Date): Int {
        val earlierStart = startOfDay(earlier)
        val laterStart = startOfDay(later)
        val diff = laterStart.time - earlierStart.time
        return (diff / (1000 * 60 * 60 * 24)).toInt()
    }

    /**
     * Only year, month and day are set, so the clock time still comes from now until startOfDay
     * zeroes it, giving local midnight of that fixed day.
     */
    fun baseDate(): Date {
        val calendar = Calendar.getInstance()
        calendar.set(1990, Calendar.JANUARY, 1)
        return startOfDay(calendar.time)
    }

    fun dateFromMillis(millis: Long): Date {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        return calendar.time
    }

    /**
     * Splits whole seconds into hours, minutes and seconds. For example, 3,725,000 ms is 1 h 2 m 5
     * s and gives "01:02:05", 65,000 ms gives "01:05", and anything under 1,000 ms gives "00:00".
     * Hours appear only when nonzero, and digits are formatted with Locale.US before the string is
     * localized.
     */
    fun formatDuration(durationMillis: Long): String {
        val totalSeconds = durationMillis / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        val formatted = when {
            hours > 0 -> "%02d:%02d:%02d".format(Locale.US, hours, minutes, seconds)
            totalSeconds > 0 -> "%02d:%02d".format(Locale.US, minutes, seconds)
            else -> "00:00"
        }
        return TextFormatter.localize(formatted, LocaleConfig.DEFAULT_LANGUAGE)
    }

    /**
     * Builds "day monthName year" from Calendar2's Persian fields.
     */
    fun formatPersianLongDate(date: Date?): String {
        if (date == null) return ""
        val calendar = Calendar2()
        calendar.setTime(date)
        // Drops the zero-width non-joiner from this month's name
        var monthName = calendar.getPersianMonthName()
            .replace(
                "\u0627\u0631\u062f\u06cc\u200c\u0628\u0647\u0634\u062a",
                "\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a"
            )
        val day = calendar.persianDay
        // Pads single-digit days, so 7 becomes "07" and the day part is always two characters.
        val dayPart = if (day <= 9) "0$day" else day.toString()
        return "$dayPart $monthName ${calendar.persianYear}"
    }

    fun formatPersianShortDate(date: Date?): String {
        if (date == null) return ""
        val calendar = Calendar2()
        calendar.setTime(date)
        return calendar.getPersianShortDate()
    }

    /**
     * Joins Calendar2's Persian short date and the HH:mm:ss time of the same instant with one
     * space.
     */
    fun formatPersianDateTime(date: Date?): String {
        if (date == null) return ""
        val calendar = Calendar2()
        calendar.setTime(date)
        return "${calendar.getPersianShortDate()} ${formatTime(date)}"
    }

    fun formatTime(date: Date?): String {
        return if (date == null) "" else timeFormat.format(date) ?: ""
    }

    /**
     * Zeroes hour, minute, second and millisecond in the default time zone, so every instant of
     * one local day maps to the same Date.
     */
    fun startOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }
}

/** [DateUtils2.atLeastOneSecondAfter] of this date. */
fun Date?.atLeastOneSecondAfter(): Date = DateUtils2.atLeastOneSecondAfter(this)
