/*
 * Sends log text to logcat through android.util.Log at the debug, verbose, info, warning and error
 * levels. The short and long names are aliases. d and debug go through log, i goes through info,
 * warn and w go through warning, and e goes through error. A null message is logged as an empty
 * string in every method.
 */
package logging

import android.content.Context
import android.util.Log

/** The app's log: writes to logcat under the caller's tag. */
object AppLog {

    @JvmStatic
    @JvmOverloads
    fun log(tag: String?, message: String?, throwable: Throwable? = null) {
        // The debug level; a null throwable logs the message alone.
        Log.d(tag, message.orEmpty(), throwable)
    }

    /** Logs a screen's events under the screen's class name. */
    @JvmStatic
    fun log(context: Context, events: List<String>) = log(context.javaClass.simpleName, events.joinToString())

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, message: String?, throwable: Throwable? = null) = log(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String?, message: String?, throwable: Throwable? = null) = log(tag, message, throwable)

    @JvmStatic
    fun v(tag: String?, message: String?) {
        // Verbose logging takes no throwable.
        Log.v(tag, message.orEmpty())
    }

    @JvmStatic
    @JvmOverloads
    fun info(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.i(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, message: String?, throwable: Throwable? = null) = info(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun warning(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.w(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, message: String?, throwable: Throwable? = null) = warning(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, message: String?, throwable: Throwable? = null) = warning(tag, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, message: String?, throwable: Throwable? = null) {
        Log.e(tag, message.orEmpty(), throwable)
    }

    /**
     * Logs at error level with a null tag.
     */
    @JvmStatic
    fun error(message: String?) = error(null, message)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, message: String?, throwable: Throwable? = null) = error(tag, message, throwable)

    /** The text of a log entry: its format filled with [args]. */
    @JvmStatic
    fun format(entry: app.log.LogEntry, args: Array<out Any?>): String = String.format(entry.format, *args)
}
