/*
 * Adapts one target object to several callback and source interfaces. Each method casts target to
 * the type it needs, so an instance works only for the methods matching what was passed in; the
 * others throw ClassCastException. Log calls all go through logAtLevel, which writes to Android
 * Log when the tag is loggable. For warnings and above, when an analytics logger is present, it
 * also records a sanitized, length-capped line on the tracker if that tracker is enabled. Call
 * callbacks resume a coroutine continuation, chapter load callbacks update a fragment, and
 * data-store calls are forwarded to the target.
 */
package app.net

import android.text.TextUtils
import android.util.Log
import app.analytics.AnalyticsContext
import app.analytics.AnalyticsLogger
import app.analytics.AnalyticsTracker
import app.analytics.LogConstants
import app.analytics.LogTags
import app.analytics.ManagerHolder
import app.checks.Assertions
import app.common.AnalyticsSettings
import app.datastore.DataStoreSource
import app.errors.ErrorIntentFactory
import app.playback.ChapterFragment
import app.preferences.DataStoreMessage
import app.reader.ReaderCallbacks
import app.task2.ResultCallback
import app.ui.TextDisplay
import androidx.core.util.Preconditions
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.flow.Flow
import java.io.Serializable
import java.util.Collections
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

open class MessageLogger : Callback, ResultCallback, DataStoreSource, ReaderCallbacks {

    @JvmField
    val target: Any?

    constructor(target: Any?) {
        this.target = target
    }

    constructor(target: AnalyticsContext?) {
        this.target = Preconditions.checkNotNull(target)
    }

    /**
     * Together with the event-time methods below, this describes a single event at time 0. From
     * time 0 on, the cues are the target list; before it there are none.
     */
    override fun getCues(timeUs: Long): List<Any?>? {
        @Suppress("UNCHECKED_CAST")
        return if (timeUs >= 0L) target as List<Any?>? else Collections.emptyList()
    }

    /**
     * Resumes the suspended caller with the response. Only one of onResponse and onFailure may run
     * for a given continuation.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResponse(call: Call, response: Response?) {
        (target as CancellableContinuation<Any?>).resume(response)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(call: Call, t: Throwable) {
        (target as CancellableContinuation<Any?>).resumeWithException(t)
    }

    /**
     * Negative times lie before the only event, whose index is 0; from time 0 on there is no next
     * event, signalled by -1.
     */
    override fun getNextEventTimeIndex(timeUs: Long): Int {
        return if (timeUs < 0L) 0 else -1
    }

    /**
     * Only index 0 exists, and its time is 0.
     */
    override fun getEventTime(index: Int): Long {
        Assertions.checkArgument(index == 0)
        return 0L
    }

    /**
     * Local output depends only on Log.isLoggable and uses the raw values. The remote path runs
     * only for priority WARN or higher with a non-null logger, and it uses sanitized values.
     */
    open fun logAtLevel(priority: Int, message: String?, value1: Any?, value2: Any?, value3: Serializable?) {
        val analyticsContext = target as AnalyticsContext?
        val logger = analyticsContext?.logger

        if (logger != null) {
            // Local logging.
            val tag = LogTags.TAG.get() as String
            if (Log.isLoggable(tag, priority)) {
                Log.println(priority, tag, formatMessage(message, value1, value2, value3))
            }

            // Remote logging.
            if (priority >= Log.WARN) {
                // Serializes building and recording the remote line among callers that lock the
                // same logger.
                synchronized(logger) {
                    Preconditions.checkNotNull(message)

                    val loggerContext = logger.target as AnalyticsContext
                    val marker = if (loggerContext.config.isPrimary()) 'C' else 'c'
                    // The level letter comes from indexing the string with priority, e.g. Log.WARN
                    // (5) gives 'W' and Log.ERROR (6) gives 'E'. The marker is 'C' when the config
                    // is primary, otherwise 'c'.
                    var remoteMessage = "3" + "01VDIWEA?"[priority] + marker + LogConstants.id + ":" + formatMessage(
                        message,
                        AnalyticsLogger.sanitize(value1),
                        AnalyticsLogger.sanitize(value2),
                        AnalyticsLogger.sanitize(value3)
                    )

                    // Limit the size of the recorded message.
                    if (remoteMessage.length > 1024) {
                        // A 1500-character line keeps only its first 1024 characters; shorter
                        // lines pass unchanged.
                        remoteMessage = remoteMessage.substring(0, 1024)
                    }

                    val currentTracker = loggerContext.tracker
                    // The line is recorded only when a tracker exists and is enabled; otherwise it
                    // is dropped without notice.
                    val tracker = if (currentTracker != null && currentTracker.enabled) currentTracker else null
                    if (tracker != null) {
                        tracker.events.record(remoteMessage)
                    }
                }
                return
            }
        } else {
            // Local logging only.
            val tag = LogTags.TAG.get() as String
            if (Log.isLoggable(tag, priority)) {
                Log.println(priority, tag, formatMessage(message, value1, value2, value3))
            }
        }
    }

    /**
     * This getter, getRetryPolicy and getFileLogger all require target to be an AnalyticsContext
     * and pass the field through checkInitialized before returning it; settings below only get a
     * null check.
     */
    open fun getTransport(): AnalyticsTracker {
        val tracker = (target as AnalyticsContext).tracker
        AnalyticsContext.checkInitialized(tracker)
        return tracker
    }

    open fun getAnalyticsSettings(): AnalyticsSettings {
        val settings = (target as AnalyticsContext).settings
        Preconditions.checkNotNull(settings)
        return settings
    }

    open fun getRetryPolicy(): ManagerHolder {
        val managerHolder = (target as AnalyticsContext).managerHolder
        AnalyticsContext.checkInitialized(managerHolder)
        return managerHolder
    }

    open fun getFileLogger(): AnalyticsLogger {
        val logger = (target as AnalyticsContext).logger
        AnalyticsContext.checkInitialized(logger)
        return logger
    }

    /**
     * The log helpers below differ only in priority and in which logAtLevel slot their arguments
     * fill; note that some take the message second.
     */
    open fun logError(message: String?) {
        logAtLevel(Log.ERROR, message, null, null, null)
    }

    open fun logErrorWithCause(message: String?, cause: Serializable?) {
        logAtLevel(Log.ERROR, message, cause, null, null)
    }

    open fun logWarning(message: String?) {
        logAtLevel(Log.WARN, message, null, null, null)
    }

    open fun logWarningWithArg(arg: Any?, message: String?) {
        logAtLevel(Log.WARN, message, arg, null, null)
    }

    open fun logWarningWithDetail(arg0: String?, arg1: Any?, arg2: Serializable?) {
        logAtLevel(Log.WARN, arg0, arg1, arg2, null)
    }

    open fun logDebug(arg1: Any?, arg0: String?) {
        logAtLevel(Log.DEBUG, arg0, arg1, null, null)
    }

    open fun logVerbose(arg0: String?) {
        logAtLevel(Log.VERBOSE, arg0, null, null, null)
    }

    open fun logVerboseWithArg(arg1: Any?, arg0: String?) {
        logAtLevel(Log.VERBOSE, arg0, arg1, null, null)
    }

    override fun onLoaded(arg: Any?, arg0: String?) {
        val html = arg as String?
        val fragment = (target as ChapterFragment)

        // HTML loaded for a page that is no longer current is discarded.
        if (fragment.isCurrentPage) {
            fragment.pageHtml = html
            ChapterFragment.releaseAudio(fragment, false)
        }
    }

    override fun onLoadFailed(arg0: String?, arg1: Throwable?) {
        val target = (target as ChapterFragment)
        // A failure without a throwable shows nothing; otherwise a message built from the
        // throwable is shown on the fragment's activity.
        if (arg1 != null) {
            val context = target.folioActivity
            TextDisplay.showLongText(context, ErrorIntentFactory.buildMessage(context, arg1))
        }
    }

    override fun getEventTimeCount(): Int {
        return 1
    }

    override fun release() {
        // nothing to do
    }

    override fun getData(): Flow<Any> {
        return (target as DataStoreSource).getData()
    }

    override suspend fun updateData(transform: suspend (Any) -> Any): Any {
        // The target receives a DataStoreMessage wrapping the transform, not the caller's lambda
        // itself.
        return (target as DataStoreSource).updateData(DataStoreMessage(transform, null))
    }

    companion object {
        /**
         * Joins the message and the non-empty values into one line.
         */
        @JvmStatic
        fun formatMessage(
            message: String?,
            arg1: Any?,
            arg2: Any?,
            arg3: Serializable?
        ): String {
            val firstString = toLogString(arg1)
            val secondString = toLogString(arg2)
            val thirdString = toLogString(arg3)
            // Each non-empty part is preceded by the current prefix: ": " once a message was
            // written, ", " after any argument. Example: message "Open", arg1 "file", arg2 null,
            // arg3 42 builds "Open", then "Open: file", skips the empty second part and ends as
            // "Open: file, 42". With an empty message and only arg2 "x", the result is just "x".
            val builder = StringBuilder()
            var prefix = ""

            // Add message.
            if (!TextUtils.isEmpty(message)) {
                prefix = ": "
                builder.append(message)
            }

            // Add first argument.
            if (!TextUtils.isEmpty(firstString)) {
                builder.append(prefix)
                builder.append(firstString)
                prefix = ", "
            }

            // Add 2nd argument.
            if (!TextUtils.isEmpty(secondString)) {
                builder.append(prefix)
                builder.append(secondString)
                prefix = ", "
            }

            // Add 3rd argument.
            if (!TextUtils.isEmpty(thirdString)) {
                builder.append(prefix)
                builder.append(thirdString)
            }

            return builder.toString()
        }

        /**
         * @param arg Any one argument. Could be null.
         * @return String representation of the object.
         */
        @JvmStatic
        fun toLogString(arg: Any?): String {
            // Null becomes an empty string, which formatMessage then skips together with its
            // separator.
            if (arg == null) {
                return ""
            }
            if (arg is String) {
                return arg
            }
            return if (arg is Boolean) {
                if (arg === java.lang.Boolean.TRUE) "true" else "false"
            } else if (arg is Throwable) {
                arg.toString()
            } else {
                arg.toString()
            }
        }
    }

}
