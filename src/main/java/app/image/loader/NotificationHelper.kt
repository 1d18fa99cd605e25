/*
 * Tracks the app's notification permission state. syncNotificationSettings stores a JSON snapshot
 * of app-level and per-channel enablement in "notification_preferences", and logs an event
 * whenever it differs from the stored one. The same preferences file holds per-channel "blocked"
 * flags, written by setNotificationsBlocked and read by shouldPromptForNotifications, which pairs
 * them with isChannelBlocked to decide whether to ask the user again. openNotificationSettings
 * sends the user to the system screen where notifications can be turned back on.
 */
package app.image.loader

import app.routing.AppGson
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.google.gson.annotations.SerializedName
import ir.caldenix.logger.common.EventLogger
import java.util.Collections

object NotificationHelper {

    fun syncNotificationSettings(context: Context) {
        val preferences = context.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE)
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        val areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled()
        val settings = NotificationSettings(areNotificationsEnabled)

        // Channels exist only from API 26. Below that, the snapshot carries the app-wide flag
        // alone and its channels stay null.
        val channels: List<NotificationChannel> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                notificationManagerCompat.notificationChannels
            else
                Collections.emptyList()

        for (channel in channels) {
            settings.addChannel(channel)
        }

        // A missing key reads as "", which Gson parses to null, so the first run counts as a
        // change; unparsable stored JSON is treated as changed too.
        val hasChanged = try {
            val saved = AppGson.gson.fromJson(
                preferences.getString("notification_settings", ""),
                NotificationSettings::class.java
            )
            settings != saved
        } catch (_: Exception) {
            true
        }

        // Saving and logging happen only on a change, so repeated calls with the same state log
        // once.
        if (hasChanged) {
            val raw = AppGson.gson.toJson(settings)
            preferences.edit().putString("notification_settings", raw).commit()
            EventLogger.log("notification_settings", null, AppGson.gson.toJsonTree(settings))
        }
    }

    /**
     * Matches on id alone, ignoring any tag, and returns the first active notification with that
     * id, or null when there is none.
     */
    fun findActiveNotification(context: Context, notificationId: Int): Notification? {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        for (notification in notificationManagerCompat.activeNotifications) {
            if (notification.id == notificationId) {
                return notification.notification
            }
        }
        return null
    }

    /**
     * True when notifications are disabled for the app, or when the given channel
     * exists and its importance is none.
     */
    fun isChannelBlocked(context: Context, channelId: String?): Boolean {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return true
        }
        // Once app notifications are on, a null or empty channelId, or an id the system does not
        // know, falls through to false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelId.isNullOrEmpty()) {
            val manager = NotificationManagerCompat.from(context)
            val channel =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    manager.getNotificationChannel(channelId)
                else
                    null
            if (channel != null) {
                return channel.importance == NotificationManager.IMPORTANCE_NONE
            }
        }
        return false
    }

    fun shouldPromptForNotifications(activity: Context, channelId: String?): Boolean {
        // The key is per channel, so "news" gives "news_blocked", and a null or empty id uses
        // "notifications_blocked". setNotificationsBlocked builds the same key.
        val key = if (TextUtils.isEmpty(channelId)) "notifications_blocked" else "${channelId}_blocked"
        val prefs = activity.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE)
        val blocked = prefs.getBoolean(key, false)
        val systemBlocked = isChannelBlocked(activity, channelId)
        // Once the system reports the channel unblocked, the stored flag is removed, so a later
        // block prompts again even if the user had set the flag before.
        if (!systemBlocked) {
            prefs.edit().remove(key).commit()
        }
        // Prompts only when the system blocks the channel and the user has not set the flag for
        // it.
        return !blocked && systemBlocked
    }

    fun openNotificationSettings(context: Context, channelId: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                .putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            // The channel extra is added only while app-level notifications are on, so when they
            // are off the app-wide page opens instead of a channel page.
            if (!isChannelBlocked(context, null) && !TextUtils.isEmpty(channelId)) {
                intent.putExtra("android.provider.extra.CHANNEL_ID", channelId)
            }
            context.startActivity(intent)
        } else {
            // The settings action used above needs API 26, so older versions open the app details
            // page.
            context.startActivity(
                Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                    .setData(Uri.parse("package:${context.packageName}"))
            )
        }
    }

    /**
     * Records the user's choice under the same key that shouldPromptForNotifications reads, and
     * commit stores it before returning.
     */
    fun setNotificationsBlocked(context: Context, channelId: String?, blocked: Boolean) {
        val key = if (TextUtils.isEmpty(channelId)) "notifications_blocked" else "${channelId}_blocked"
        context.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE)
            .edit()
            .putBoolean(key, blocked)
            .commit()
    }

    /**
     * Gson-serialized snapshot compared by value in syncNotificationSettings. channels stays null
     * until the first addChannel, so a snapshot with no channels equals a stored one read back
     * with channels null.
     */
    class NotificationSettings(
        @field:SerializedName("enabled")
        private val enabled: Boolean
    ) {
        @SerializedName("channels")
        private var channels: MutableList<ChannelSetting>? = null

        /**
         * Channels are recorded by display name, not by id, and count as enabled unless their
         * importance is none. The list keeps the order the system gave, and that order matters to
         * equals.
         */
        fun addChannel(channel: NotificationChannel) {
            val name = channel.name.toString()
            val channelEnabled = channel.importance != NotificationManager.IMPORTANCE_NONE
            if (channels == null) {
                channels = ArrayList()
            }
            channels?.add(ChannelSetting(name, channelEnabled))
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NotificationSettings) return false
            if (enabled != other.enabled) return false
            if (channels != other.channels) return false
            return true
        }

        override fun hashCode(): Int {
            // 1231 and 1237 are the hash values Java's Boolean gives for true and false.
            var result = if (enabled) 1231 else 1237
            result = 31 * result + (channels?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return StringBuilder()
                .append("NotificationSettings(enabled=")
                .append(enabled)
                .append(", channels=")
                .append(channels)
                .append(')')
                .toString()
        }

        /**
         * One channel's name and on/off state; two are equal only when both match.
         */
        class ChannelSetting(
            @field:SerializedName("name")
            private val name: String,
            @field:SerializedName("enabled")
            private val enabled: Boolean
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ChannelSetting) return false
                if (name != other.name) return false
                if (enabled != other.enabled) return false
                return true
            }

            override fun hashCode(): Int {
                var result = name.hashCode()
                result = 31 * result + (if (enabled) 1231 else 1237)
                return result
            }

            override fun toString(): String {
                return StringBuilder()
                    .append("ChannelSetting(name=")
                    .append(name)
                    .append(", enabled=")
                    .append(enabled)
                    .append(')')
                    .toString()
            }
        }
    }
}
