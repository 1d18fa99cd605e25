package dates

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Reads the dates of HTTP headers (RFC 1123, e.g. "Wed, 16 Dec 2026 10:00:00 GMT"). */
object HttpDateParser {

    /** The date, or null when the text is not an HTTP date. */
    @JvmStatic
    fun parse(text: String): Date? {
        val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
        format.timeZone = TimeZone.getTimeZone("GMT")
        return try {
            format.parse(text)
        } catch (e: ParseException) {
            null
        }
    }
}
