/*
 * Records analytics events for the app. Each public track method builds a small parameter object
 * and Gson turns it into a JSON tree. Optional Bundle arguments are flattened and deep-merged over
 * that tree, and trackLog hands the result to a background coroutine. That coroutine stamps the
 * event with time, client and device identifiers, stores it through LogRepository, then schedules
 * a unique FlushWorker job that needs a network connection. The private data classes set each
 * event's JSON keys through @SerializedName. Callers may be on any thread; storage and scheduling
 * run on Dispatchers.IO.
 */
package ir.caldenix.logger.common

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.account.UserAccount
import app.image.loader.DateUtils2
import app.image.loader.DeviceUtils
import app.log.DbLog
import app.logging.LogRepository
import app.routing.AppGson
import app.time.Day
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName
import io.adtrace.sdk.AdTrace
import ir.caldenix.base.app.AppContext
import ir.caldenix.logger.worker.FlushWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import reminders.Streak
import java.sql.Timestamp
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.random.Random

object Logger {

    /**
     * Every trackLog call shares this scope. SupervisorJob keeps one failed coroutine from
     * cancelling the others or the scope itself. Dispatchers.IO keeps database writes and
     * identifier lookups off the caller's thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Builds the prompt params from the screen and dialog names, then overlays the Bundle
     * arguments. A Bundle key equal to screen_class, screen_name or name replaces that field. An
     * unsupported Bundle value type throws here on the caller's thread, before anything is queued.
     */
    fun trackPrompt(dialogName: String, userFlow: String?, screenClass: String, screenName: String?, args: Bundle?) {
        val paramsJson =
            AppGson.gson.toJsonTree(PromptParam(screenClass, screenName, dialogName)) as JsonObject
        args?.let { paramsJson.merge(bundleToJson(it)) }
        Logger.trackLog("prompt", userFlow, paramsJson)
    }

    /**
     * Only the screen class and timeSpent come from the caller. screen_name keeps the
     * ScreenDwellParam default, and the user flow is fixed to practice.
     */
    fun trackScreenDwell(activity: Activity, timeSpent: Long) {
        Logger.trackLog(
            "screen_dwell", "practice",
            AppGson.gson.toJsonTree(ScreenDwellParam(activity.javaClass.simpleName, timeSpent = timeSpent))
        )
    }

    fun trackScreenView(activity: Activity, userFlow: String?, screenName: String) {
        Logger.trackLog(
            "screen_view", userFlow, AppGson.gson.toJsonTree(ScreenViewParam(activity.javaClass.simpleName, screenName))
        )
    }

    /**
     * The freeze, meet and meet-failure events carry identical params: the day, the streak's
     * status for that day and a snapshot from toStreakData. They differ only in event name.
     */
    fun trackStreakFreeze(day: Day, streak: Streak) {
        trackLog(
            "streak_freeze", params = AppGson.gson.toJsonTree(
                StreakParam(
                    day, streak.getDayStatus(day), streak.toStreakData()
                )
            )
        )
    }

    fun trackStreakMeet(day: Day, streak: Streak) {
        trackLog(
            "streak_meet", params = AppGson.gson.toJsonTree(
                StreakParam(
                    day, streak.getDayStatus(day), streak.toStreakData()
                )
            )
        )
    }

    fun trackStreakMeetFailure(day: Day, streak: Streak) {
        trackLog(
            "streak_meet_failure", params = AppGson.gson.toJsonTree(
                StreakParam(
                    day, streak.getDayStatus(day), streak.toStreakData()
                )
            )
        )
    }

    /**
     * Copies the five streak fields into StreakData, so Gson serializes just these values under
     * their snake_case keys.
     */
    private fun Streak.toStreakData() = StreakData(firstDay, lastDay, freezePoints, freezes, freezeCount)

    /**
     * Returns at once; the event is written later on the IO scope. The application context is
     * required, and checkNotNull throws IllegalStateException on the calling thread if it is
     * missing. A null params becomes an empty JsonObject, so every stored log has an object for
     * params. The timestamp is read inside the coroutine, so it marks when the write ran, not when
     * trackLog was called.
     */
    fun trackLog(name: String, userFlow: String? = null, params: JsonElement? = null) {
        val context = checkNotNull(AppContext.getApplicationContext())
        scope.launch {
            // a log that cannot be stored is dropped; the flush is scheduled anyway
            runCatching {
                // runCatching also catches failures from the identifier lookups below, because
                // they run while DbLog is being built.
                LogRepository.instance.addLog(
                    DbLog(
                        timestamp = Timestamp(System.currentTimeMillis()),
                        name = name,
                        userFlow = userFlow,
                        params = params ?: JsonObject(),
                        clientId = "AndroidApp_nF3",
                        clientVersion = 178,
                        sdkVersion = Build.VERSION.SDK_INT,
                        deviceId = DeviceUtils.getOrCreateDeviceUuid(context),
                        androidId = DeviceUtils.getAndroidId(context),
                        advertisingId = DeviceUtils.getAdvertisingId(context),
                        adtraceId = AdTrace.getAdid(),
                        caldenixId = UserAccount.instance.user?.upperCaldenixId
                    )
                )
            }
            // Runs for every event, whether or not it was stored, so each event replaces the
            // pending flush.
            scheduleFlush()
        }
    }

    /* replaces any pending flush with one that starts after a random delay */
    private fun scheduleFlush() {
        // The worker does not start until some network is connected.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // Random.nextLong excludes its upper bound, so the first run waits 1 to 59 seconds. Linear
        // backoff multiplies a 60 to 119 second base by the attempt count, e.g. a 90-second draw
        // gives retries after 90, 180 and 270 seconds.
        val request = OneTimeWorkRequest.Builder(FlushWorker::class.java)
            .setConstraints(constraints)
            .setInitialDelay(Random.nextLong(1L, 60L), TimeUnit.SECONDS)
            .setBackoffCriteria(BackoffPolicy.LINEAR, Random.nextLong(60L, 120L), TimeUnit.SECONDS)
            .build()
        // REPLACE cancels any work queued or running under this name and enqueues the new request.
        // A burst of events therefore leads to one flush, timed from the last event's delay. While
        // events keep arriving within that delay, the flush keeps moving later.
        WorkManager.getInstance().enqueueUniqueWork("LogFlushWorker", ExistingWorkPolicy.REPLACE, request)
    }

    /**
     * The error text prefers localizedMessage and falls back to message; it is null when both are
     * null.
     */
    fun trackUserActivityFailure(day: Day, activity: String, e: Exception) {
        trackLog(
            "user_activity_failure", params = AppGson.gson.toJsonTree(
                UserActivityFailureParam(
                    day, activity, e.localizedMessage ?: e.message
                )
            )
        )
    }

    /**
     * Unlike the other track methods, the caller chooses the event name here.
     */
    fun trackUserIdentity(name: String, userId: Int, userFlow: String?, identity: String) {
        trackLog(name, userFlow, AppGson.gson.toJsonTree(UserIdentityParam(userId, identity)))
    }

    /**
     * The call, success and failure methods build the same shape: the request fields first, then
     * the Bundle arguments merged over them. For example, request=sync with a Bundle {page=2}
     * gives {request: sync, page: 2}.
     */
    fun trackApiCall(request: String, userFlow: String, args: Bundle?) {
        // The cast holds because Gson serializes a data class as a JSON object.
        val baseJson = AppGson.gson.toJsonTree(RequestParam(request)) as JsonObject
        args?.let {
            baseJson.merge(bundleToJson(args))
        }

        trackLog("api_call", userFlow, baseJson)
    }

    /**
     * The request value is fixed here rather than taken from the caller.
     */
    fun trackApiCancel(userFlow: String) {
        trackLog("api_cancel", userFlow, AppGson.gson.toJsonTree(RequestParam("google_credential")))
    }

    /**
     * message may be null. The Bundle merge follows trackApiCall, so a Bundle key named message or
     * request overrides that field.
     */
    fun trackApiFailure(request: String, userFlow: String, message: String?, args: Bundle?) {
        val baseJson = AppGson.gson.toJsonTree(RequestFailureParam(request, message)) as JsonObject
        args?.let {
            baseJson.merge(bundleToJson(args))
        }

        trackLog("api_failure", userFlow, baseJson)
    }

    fun trackApiSuccess(request: String, userFlow: String, args: Bundle?) {
        val baseJson = AppGson.gson.toJsonTree(RequestParam(request)) as JsonObject
        args?.let {
            baseJson.merge(bundleToJson(args))
        }

        trackLog("api_success", userFlow, baseJson)
    }

    /**
     * Flattens only top-level String, Number, Char and Boolean values into JSON primitives. Any
     * other type, including nested Bundles and arrays, throws IllegalArgumentException. A key
     * mapped to null throws NullPointerException at the !! below. An empty Bundle yields an empty
     * object.
     */
    fun bundleToJson(bundle: Bundle): JsonObject {
        val item = JsonObject()
        bundle.keySet().forEach { key ->
            val value = bundle[key]!!
            when (value) {
                is String -> item.add(key, JsonPrimitive(value))
                is Number -> item.add(key, JsonPrimitive(value))
                is Char -> item.add(key, JsonPrimitive(value))
                is Boolean -> item.add(key, JsonPrimitive(value))
                else -> throw IllegalArgumentException("the parameter type is not supported now: ${value.javaClass.simpleName}")
            }
        }
        return item
    }

    /**
     * The view's tag becomes the event action. A view whose tag is null or not a String is not
     * logged at all.
     */
    fun trackButtonClick(button: View, userFlow: String?, activity: Activity, screenName: String?) {
        with(button.tag) { if (this is String) this.trackButtonClick(userFlow, activity.javaClass.simpleName, screenName) }
    }

    private fun String.trackButtonClick(userFlow: String?, screenClass: String, screenName: String?) {
        trackLog("button_click", userFlow, AppGson.gson.toJsonTree(ButtonClickParam(this, screenClass, screenName)))
    }

    /* content synchronization */
    fun trackContentSyncCancel(courseId: String, dataset: String?, durationMs: Long) {
        // Cancel and success pass durationMs positionally into ContentSyncParam and leave error
        // null. Start omits the duration as well.
        trackLog(
            "content_sync_cancel", "data_sync", AppGson.gson.toJsonTree(
                ContentSyncParam(
                    courseId, dataset, durationMs
                )
            )
        )
    }

    /**
     * durationMs is nullable here, unlike in cancel and success. The error text prefers
     * localizedMessage over message.
     */
    fun trackContentSyncFailure(courseId: String, dataset: String?, durationMs: Long?, e: Throwable) {
        trackLog(
            "content_sync_failure", "data_sync", AppGson.gson.toJsonTree(
                ContentSyncParam(
                    courseId, dataset, durationMs, e.localizedMessage ?: e.message
                )
            )
        )
    }

    /**
     * The method field always takes its parallel default. Named arguments are needed after dataset
     * because the defaulted method parameter sits between dataset and the counts.
     */
    fun trackContentSyncLessonsDataFetch(
        courseId: String, dataset: String, requestedCount: Int, fetchedCount: Int,
        durationMs: Long, timedOut: Boolean
    ) {
        trackLog(
            "content_sync_lessons_data_fetch", "data_sync", AppGson.gson.toJsonTree(
                ContentSyncLessonsDataFetchParam(
                    courseId, dataset, requestedCount = requestedCount, fetchedCount = fetchedCount,
                    durationMs = durationMs, timedOut = timedOut
                )
            )
        )
    }

    fun trackContentSyncStart(courseId: String, dataset: String?) {
        trackLog(
            "content_sync_start", "data_sync", AppGson.gson.toJsonTree(
                ContentSyncParam(
                    courseId, dataset
                )
            )
        )
    }

    fun trackContentSyncSuccess(courseId: String, dataset: String, durationMs: Long) {
        trackLog(
            "content_sync_success", "data_sync", AppGson.gson.toJsonTree(
                ContentSyncParam(
                    courseId, dataset, durationMs
                )
            )
        )
    }

    /* grant permission */
    fun trackGrantPermission( userResponse: Boolean) {
        // permission keeps its notification default, so only the user's answer varies. The named
        // argument is needed because userResponse follows a defaulted parameter.
        trackLog(
            "grant_permission", null, AppGson.gson.toJsonTree(
                GrantPermissionParam(userResponse = userResponse)
            )
        )
    }

    /**
     * The lesson download and sync events share LessonDownloadParam, and fields not passed stay
     * null. For example, cancel sends only lesson_id, while complete adds resource_count and
     * duration_ms.
     */
    fun trackLessonDownloadCancel(lessonId: String) {
        trackLog(
            "lesson_download_cancel", "practice", AppGson.gson.toJsonTree(
                LessonDownloadParam(lessonId)
            )
        )
    }

    fun trackLessonDownloadComplete(lessonId: String, resourceCount: Int, durationMs: Long) {
        trackLog(
            "lesson_download_complete", "practice", AppGson.gson.toJsonTree(
                LessonDownloadParam(lessonId, resourceCount, durationMs)
            )
        )
    }

    fun trackLessonDownloadEnqueue(lessonId: String) {
        trackLog(
            "lesson_download_enqueue", "practice", AppGson.gson.toJsonTree(
                LessonDownloadParam(lessonId)
            )
        )
    }

    fun trackLessonDownloadError(lessonId: String) {
        trackLog(
            "lesson_download_error", "practice", AppGson.gson.toJsonTree(
                LessonDownloadParam(lessonId)
            )
        )
    }

    /**
     * This method takes resourceCount before lessonId, the reverse of LessonDownloadParam, so the
     * call swaps them.
     */
    fun trackLessonDownloadStart(resourceCount: Int, lessonId: String) {
        trackLog(
            "lesson_download_start", "practice", AppGson.gson.toJsonTree(
                LessonDownloadParam(lessonId, resourceCount)
            )
        )
    }

    fun trackLessonDownloadZipStart(lessonId: String) {
        trackLog(
            "lesson_download_zip_start", "practice", AppGson.gson.toJsonTree(
                LessonDownloadParam(lessonId)
            )
        )
    }

    /**
     * Sync enqueue reuses the download param shape and sends only lesson_id.
     */
    fun trackLessonSyncEnqueue(lessonId: String) {
        trackLog(
            "lesson_sync_enqueue", "practice", AppGson.gson.toJsonTree(
                LessonDownloadParam(lessonId)
            )
        )
    }

    /**
     * identity and deleteSession are nullable and passed through as given.
     */
    fun trackLogin(userFlow: String?, userId: Int, method: String, identity: String?, deleteSession: Boolean?) {
        trackLog(
            "login", userFlow, AppGson.gson.toJsonTree(
                LoginParam(userId, method, identity, deleteSession)
            )
        )
    }

    /* notification */
    fun trackNotificationCancel(type: String, id: String, messageId: Int?, title: String?, message: String?,  receiveTime: Date?) {
        // All four notification events send the same NotificationParam. device_time comes from
        // DateUtils2.now() when the method is called. receive_time is whatever the caller passes,
        // possibly null.
        trackLog(
            "notification_cancel", null, AppGson.gson.toJsonTree(
                NotificationParam(type, id, messageId, title, message, receiveTime, DateUtils2.now())
            )
        )
    }

    fun trackNotificationDismiss(type: String, id: String, messageId: Int?, title: String?, message: String?, receiveTime: Date?) {
        trackLog(
            "notification_dismiss", null, AppGson.gson.toJsonTree(
                NotificationParam(type, id, messageId, title, message, receiveTime, DateUtils2.now())
            )
        )
    }

    fun trackNotificationOpen(type: String, id: String, messageId: Int?, title: String?, message: String?, receiveTime: Date?) {
        trackLog(
            "notification_open", null, AppGson.gson.toJsonTree(
                NotificationParam(type, id, messageId, title, message, receiveTime, DateUtils2.now())
            )
        )
    }

    fun trackNotificationReceive(type: String, id: String, messageId: Int?, title: String?, message: String?, receiveTime: Date?) {
        trackLog(
            "notification_receive", null, AppGson.gson.toJsonTree(
                NotificationParam(type, id, messageId, title, message, receiveTime, DateUtils2.now())
            )
        )
    }

    private data class PromptParam(
        @SerializedName("screen_class") private val screenClass: String,
        @SerializedName("screen_name") private val screenName: String?,
        @SerializedName("name") private val dialogName: String
    )

    private data class ButtonClickParam(
        @SerializedName("action") private val action: String,
        @SerializedName("screen_class") private val screenClass: String,
        @SerializedName("screen_name") private val screenName: String?,
    )

    /**
     * The defaults let start omit both duration and error, and let cancel and success omit error.
     */
    private data class ContentSyncParam(
        @SerializedName("courseId") private val courseId: String,
        @SerializedName("dataset") private val dataset: String?,
        @SerializedName("duration_ms") private val durationMs: Long? = null,
        @SerializedName("error") private val error: String? = null
    )

    private data class ContentSyncLessonsDataFetchParam(
        @SerializedName("courseId") private val courseId: String,
        @SerializedName("dataset") private val dataset: String,
        @SerializedName("method") private val method: String = "parallel",
        @SerializedName("requested_count") private val requestedCount: Int,
        @SerializedName("fetched_count") private val fetchedCount: Int,
        @SerializedName("duration_ms") private val durationMs: Long,
        @SerializedName("timed_out") private val timedOut: Boolean
    )

    private data class GrantPermissionParam(
        @SerializedName("permission") private val permission: String = "notification",
        @SerializedName("user_response") private val userResponse: Boolean
    )

    private data class LessonDownloadParam(
        @SerializedName("lesson_id") private val lessonId: String,
        @SerializedName("resource_count") private val resourceCount: Int? = null,
        @SerializedName("duration_ms") private val durationMs: Long? = null
    )

    private data class LoginParam(
        @SerializedName("user_id") private val userId: Int,
        @SerializedName("method") private val method: String,
        @SerializedName("identity") private val identity: String?,
        @SerializedName("delete_session") private val deleteSession: Boolean?
    )

    private data class NotificationParam(
        @SerializedName("type") private val type: String,
        @SerializedName("id") private val id: String,
        @SerializedName("message_id") private val messageId: Int?,
        @SerializedName("title") private val title: String?,
        @SerializedName("message") private val message: String?,
        @SerializedName("receive_time") private val receiveTime: Date?,
        @SerializedName("device_time") private val deviceTime: Date
    )

    private data class RequestParam(
        @SerializedName("request") private val request: String
    )

    private data class RequestFailureParam(
        @SerializedName("request") private val request: String,
        @SerializedName("message") private val message: String?
    )

    /**
     * status holds the Byte returned by Streak.getDayStatus, which Gson writes as a number.
     */
    private data class StreakParam(
        @SerializedName("day") private val day: Day, @SerializedName("status") private val status: Byte,
        @SerializedName("streak") private val streak: StreakData
    )

    /**
     * The freeze arrays are nullable; Gson writes a non-null IntArray as a JSON array of numbers.
     */
    private data class StreakData(
        @SerializedName("first_day") private val firstDay: Day, @SerializedName("last_day") private val lastDay: Day,
        @SerializedName("freeze_points") private val freezePoints: IntArray?,
        @SerializedName("freezes") private val freezes: IntArray?,
        @SerializedName("freeze_count") private val freezeCount: Int
    )

    /**
     * trackScreenDwell sets only screen_class and timeSpent. The timeSpent key is camelCase,
     * unlike the other keys here.
     */
    private data class ScreenDwellParam(
        @SerializedName("screen_class") private val screenClass: String,
        @SerializedName("screen_name") private val screenName: String = "VocabCardsDialogFragment",
        @SerializedName("timeSpent") private val timeSpent: Long
    )

    private data class ScreenViewParam(
        @SerializedName("screen_class") private val screenClass: String,
        @SerializedName("screen_name") private val screenName: String
    )

    private data class UserActivityFailureParam(
        @SerializedName("day") private val day: Day, @SerializedName("activity") private val activity: String,
        @SerializedName("error") private val error: String?
    )

    private data class UserIdentityParam(
        @SerializedName("user_id") private val userId: Int,
        @SerializedName("identity") private val identity: String
    )

    /* merge json */
    private fun JsonObject.merge(other: JsonObject) {
        /**
         * Deep-merges other into this. A key holding objects on both sides is merged recursively;
         * any other key takes other's value, adding or overwriting. For example, {a:{x:1}, b:2}
         * merged with {a:{y:3}, b:5} becomes {a:{x:1, y:3}, b:5}.
         */
        for ((key, value) in other.entrySet()) {
            // An object on only one side, or a primitive or array on either side, counts as a
            // conflict, and other's value wins.
            if (value !is JsonObject || !this.has(key) || this.get(key) !is JsonObject) {
                this.add(key, value)
            } else {
                val rsub = this.get(key) as JsonObject
                rsub.merge(value.asJsonObject)
                // Re-adding rsub keeps the same entry, since the recursive merge already changed
                // it in place.
                this.add(key, rsub)
            }
        }
    }
}
