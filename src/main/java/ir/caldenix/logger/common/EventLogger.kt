package ir.caldenix.logger.common

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.time.Day
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import reminders.Streak
import java.util.Date

/**
 * The event log that screens, callbacks and tasks write to: each call names one event of the
 * app's own log and hands it to [Logger], which stores it in log.db and schedules the upload by
 * the flush worker.
 */
object EventLogger {

    /** An event with no parameters: app start, launch, foreground, background. */
    @JvmStatic
    fun log(name: String) = Logger.trackLog(name)

    @JvmStatic
    fun log(name: String, userFlow: String?, params: JsonElement?) = Logger.trackLog(name, userFlow, params)

    /** A notification that the app has just shown. */
    @JvmStatic
    fun log(type: String, id: String, messageId: Int?, title: String?, message: String?, receiveTime: Date?) =
        Logger.trackNotificationReceive(type, id, messageId, title, message, receiveTime)

    @JvmStatic
    fun logNotification(
        source: String, sourceId: String, tag: Int?, title: String?, content: String?, receiveTime: Date?
    ) = Logger.trackNotificationReceive(source, sourceId, tag, title, content, receiveTime)

    /** A request about to be sent to the server. */
    @JvmStatic
    fun logEvent(request: String, userFlow: String, args: Bundle?) = Logger.trackApiCall(request, userFlow, args)

    @JvmStatic
    fun logRequest(request: String, userFlow: String, args: Bundle?) = Logger.trackApiCall(request, userFlow, args)

    @JvmStatic
    fun logStart(request: String, userFlow: String, args: Bundle?) = Logger.trackApiCall(request, userFlow, args)

    @JvmStatic
    fun logSuccess(request: String, userFlow: String, args: Bundle?) = Logger.trackApiSuccess(request, userFlow, args)

    @JvmStatic
    @JvmOverloads
    fun logFailure(request: String, userFlow: String, message: String?, args: Bundle? = null) =
        Logger.trackApiFailure(request, userFlow, message, args)

    @JvmStatic
    fun logError(request: String, userFlow: String, message: String?, args: Bundle?) =
        Logger.trackApiFailure(request, userFlow, message, args)

    /** A dialog or sheet shown to the user. */
    @JvmStatic
    @JvmOverloads
    fun logEvent(name: String, category: String?, tag1: String, tag2: String?, args: Bundle? = null) =
        Logger.trackPrompt(name, category, tag1, tag2, args)

    /** A screen shown; a fragment no longer attached to its activity logs nothing. */
    @JvmStatic
    fun logScreen(activity: Activity?, userFlow: String?, screenName: String) {
        if (activity != null) Logger.trackScreenView(activity, userFlow, screenName)
    }

    @JvmStatic
    fun logScreenView(activity: Activity?, userFlow: String?, screenName: String) =
        logScreen(activity, userFlow, screenName)

    /** A tap on a view whose tag names the action; views without a String tag log nothing. */
    @JvmStatic
    fun logEvent(view: View?, userFlow: String?, activity: Activity?, screenName: String?) {
        if (view != null && activity != null) Logger.trackButtonClick(view, userFlow, activity, screenName)
    }

    @JvmStatic
    fun logClick(view: View?, userFlow: String?, activity: Activity?, screenName: String?) =
        logEvent(view, userFlow, activity, screenName)

    @JvmStatic
    fun logViewClick(view: View?, userFlow: String?, activity: Activity?, screenName: String?) =
        logEvent(view, userFlow, activity, screenName)

    @JvmStatic
    fun trackFeatureUse(view: View?, userFlow: String?, activity: Activity?, screenName: String?) =
        logEvent(view, userFlow, activity, screenName)

    /** A sign-in: the account, how it signed in and with which identity. */
    @JvmStatic
    fun logLogin(userFlow: String?, userId: Int, method: String, identity: String?, deleteSession: Boolean?) =
        Logger.trackLogin(userFlow, userId, method, identity, deleteSession)

    @JvmStatic
    fun logAuth(userFlow: String?, userId: Int, method: String, identity: String?, deleteSession: Boolean?) =
        logLogin(userFlow, userId, method, identity, deleteSession)

    @JvmStatic
    fun logLoginEvent(userFlow: String?, userId: Int, method: String, identity: String?, deleteSession: Boolean?) =
        logLogin(userFlow, userId, method, identity, deleteSession)

    @JvmStatic
    fun logIdentity(userFlow: String?, userId: Int, method: String, identity: String?, deleteSession: Boolean?) =
        logLogin(userFlow, userId, method, identity, deleteSession)

    @JvmStatic
    fun logUserIdentity(userFlow: String?, userId: Int, method: String, identity: String?, deleteSession: Boolean?) =
        logLogin(userFlow, userId, method, identity, deleteSession)

    /** An identity (mobile number, Google account) added to the signed-in account. */
    @JvmStatic
    fun logEvent(name: String, userId: Int, userFlow: String?, identity: String) =
        Logger.trackUserIdentity(name, userId, userFlow, identity)

    @JvmStatic
    fun logAddEvent(name: String, userId: Int, userFlow: String?, identity: String) =
        Logger.trackUserIdentity(name, userId, userFlow, identity)

    @JvmStatic
    fun logAddIdentity(name: String, userId: Int, userFlow: String?, identity: String) =
        Logger.trackUserIdentity(name, userId, userFlow, identity)

    @JvmStatic
    fun logStreakFrozen(day: Day, streak: Streak) = Logger.trackStreakFreeze(day, streak)

    /* the resources sync of one lesson */
    @JvmStatic
    fun logSyncStarted(lessonId: String) = Logger.trackLessonSyncEnqueue(lessonId)

    @JvmStatic
    fun logSyncFinished(lessonId: String, resourceCount: Int, downloadCount: Int) =
        Logger.trackLog("lesson_sync_complete", "practice", JsonObject().apply {
            addProperty("lesson_id", lessonId)
            addProperty("resource_count", resourceCount)
            addProperty("download_count", downloadCount)
        })

    @JvmStatic
    fun logSyncCancelled(lessonId: String) =
        Logger.trackLog("lesson_sync_cancel", "practice", JsonObject().apply { addProperty("lesson_id", lessonId) })

    @JvmStatic
    fun logSyncFailed(lessonId: String) =
        Logger.trackLog("lesson_sync_error", "practice", JsonObject().apply { addProperty("lesson_id", lessonId) })

    @JvmStatic
    fun logAction(name: String, userId: Int, userFlow: String?, identity: String) =
        Logger.trackUserIdentity(name, userId, userFlow, identity)

    @JvmStatic
    fun logStreakMet(day: Day, streak: Streak) = Logger.trackStreakMeet(day, streak)

    @JvmStatic
    fun logStreakNotMet(day: Day, streak: Streak) = Logger.trackStreakMeetFailure(day, streak)

    @JvmStatic
    fun logActivityFailed(day: Day, activity: String, e: Exception) = Logger.trackUserActivityFailure(day, activity, e)

    @JvmStatic
    fun logReceived(type: String, sourceId: String, messageId: Int?, title: String?, message: String?, receiveTime: Date?) =
        Logger.trackNotificationReceive(type, sourceId, messageId, title, message, receiveTime)

    /* notifications that the app showed and the user dismissed */
    @JvmStatic
    fun logDismissed(type: String, sourceId: String, messageId: Int?, title: String?, message: String?, receiveTime: Date?) =
        Logger.trackNotificationDismiss(type, sourceId, messageId, title, message, receiveTime)

    /** The parallel fetch of a course level's lesson data, with how many of the lessons arrived in time. */
    @JvmStatic
    fun logLessonsFetch(
        courseId: String, levelId: String, total: Int, success: Int, durationMs: Long, timedOut: Boolean
    ) = Logger.trackContentSyncLessonsDataFetch(courseId, levelId, total, success, durationMs, timedOut)

    /* the download of one lesson's data */
    @JvmStatic
    fun start(lessonId: String) = Logger.trackLessonDownloadEnqueue(lessonId)

    @JvmStatic
    fun success(lessonId: String, resourceCount: Int, durationMs: Long) =
        Logger.trackLessonDownloadComplete(lessonId, resourceCount, durationMs)

    @JvmStatic
    fun cancel(lessonId: String) = Logger.trackLessonDownloadCancel(lessonId)

    @JvmStatic
    fun error(lessonId: String) = Logger.trackLessonDownloadError(lessonId)
}
