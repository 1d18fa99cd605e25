/*
 * Receives OneSignal remote notifications and applies the same targeting filters and type dispatch
 * as the FCM service. Instead of posting notifications itself, it decides display through the
 * event: complete(notification) shows it and complete(null) suppresses it. A payload with no
 * additional data is shown without filtering. A failed filter, a thrown exception or any sync type
 * suppresses the notification, and every other type shows OneSignal's notification unchanged.
 */
package ir.caldenix.push

import app.account.UserAccount
import app.account.scheduleSync
import android.content.Context
import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal
import extensions.optStringOrNull
import app.feature.FeatureFlags
import app.filter.DateCompareFunction
import filter.DateRangeFilter
import app.filter.IntCompareFunction
import filter.IntRangeFilter
import app.filter.LongCompareFunction
import filter.LongRangeFilter
import app.routing.AppGson
import logging.AppLog
import org.json.JSONObject
import app.task.NotifyTask

class OneSignalNotificationReceivedHandler : OneSignal.OSRemoteNotificationReceivedHandler {
    override fun remoteNotificationReceived(context: Context?, notification: OSNotificationReceivedEvent) {
        val data = notification.notification.additionalData
        // Without additional data there is nothing to filter on, so the notification is shown
        // as-is.
        if (data == null) {
            notification.complete(notification.notification)
            return
        }

        // As in the FCM service, an exception while filtering counts as a failed filter, and the
        // notification is suppressed.
        try {
            if (!passesFilters(data)) {
                notification.complete(null)
                return
            }
        } catch (ex: Exception) {
            notification.complete(null)
            return
        }

        // With org.json, optString with a null fallback returns null for a missing key, and
        // fromValue then maps null to DEFAULT.
        val pushType = PushType.fromValue(data.optString("type", null))
        AppLog.log("OneSignalNotificationReceivedHandler", "push received: ${pushType.value}")
        // Each branch calls complete exactly once, which hands OneSignal the display decision for
        // this notification.
        when (pushType) {
            PushType.SYNC_USER_DATA -> {
                UserAccount.holder.get().scheduleSync()
                notification.complete(null)
            }

            PushType.SYNC_USER_PROFILE -> {
                NotifyTask().execute()
                notification.complete(null)
            }

            PushType.SYNC_FEATURES -> {
                FeatureFlags.getInstance().refresh()
                notification.complete(null)
            }

            else -> {
                notification.complete(notification.notification)
            }
        }
    }

    companion object {
        /**
         * These are the same rules as matchesFilters in the FCM service, but the values are read
         * from a JSONObject. Absent keys pass, and the first failing filter returns false.
         */
        fun passesFilters(data: JSONObject): Boolean {
            data.optStringOrNull("app_version")?.let { filter ->
                val intFilter = AppGson.fromJson(IntRangeFilter::class.java, filter)
                // 178 is the version code of this build
                if (!intFilter.matches(178, IntCompareFunction)) {
                    return false
                }
            }

            // A "user_id" that cannot be read as an int becomes null through runCatching, so this
            // filter is skipped rather than failed. The FCM version instead throws and drops the
            // message. A readable id needs a signed-in user with the same id.
            data.runCatching {
                if (has("user_id") && !isNull("user_id")) getInt("user_id") else null
            }.getOrNull()?.let { userId ->
                    val fetchedUserId = UserAccount.holder.get().user?.id ?: return false
                    if (fetchedUserId != userId) {
                        return false
                    }
            }

            data.optStringOrNull("users")?.let{ filter ->
                val user = UserAccount.holder.get().user
                val idFilter =
                    AppGson.fromJson(IntRangeFilter::class.java, filter)
                if (user == null) {
                    return false
                }
                if (!idFilter.matches(user.id, IntCompareFunction)) {
                    return false
                }
            }

            data.optStringOrNull("registered_at")?.let { filter ->
                val user = UserAccount.holder.get().user
                val dateFilter =
                    AppGson.fromJson(
                        DateRangeFilter::class.java,
                        filter
                    )
                // A signed-in user with a null registerTime throws at the !! below. The caller's
                // catch then suppresses the notification.
                if (user == null) {
                    return false
                }
                if (!dateFilter.matches(
                        user.registerTime!!,
                        DateCompareFunction.instance
                    )
                ) {
                    return false
                }
            }

            data.optStringOrNull("subscription_remaining_hour")?.let { filter ->
                val remainingHours = UserAccount.holder.get().remainingHours
                val rhFilter =
                    AppGson.fromJson(
                        LongRangeFilter::class.java,
                        filter
                    )
                // A negative remaining-hours value skips the range check and passes, the same as
                // in the FCM filter.
                if (remainingHours >= 0) {
                    if (!rhFilter.matches(
                            remainingHours,
                            LongCompareFunction
                        )
                    ) {
                        return false
                    }
                }
            }

            return true
        }
    }
}
