/*
 * Tracks and logs the dismissal of app notifications. A persisted list of id and type records,
 * stored under "active_notifications" in shared preferences, holds the active notifications. When
 * a broadcast arrives, or dismissNotification is called directly, the matching record is removed.
 * If the notification carried a type, a dismissal event is logged with its source, message id,
 * title, text and receive time. dismissNotification also cancels the notification in the system
 * tray, reading its extras first.
 */
package ir.caldenix.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import com.google.gson.annotations.SerializedName
import ir.caldenix.logger.common.EventLogger as NotificationLogger
import logging.AppLog
import storage.prefs.SharedPrefsList
import app.image.loader.NotificationHelper
import java.util.Date

class NotificationHandler : BroadcastReceiver() {

    companion object {
        /**
         * Shared by every receiver instance and by NotificationActions; it is resolved on first
         * use, so PreferencesInitializer must be ready before any list access.
         */
        val preferences: SharedPreferences by lazy {
            PreferencesInitializer.get()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A missing id yields 0, so in that case the record with id 0, if any, is the one removed.
        val notificationId = intent.getIntExtra("caldenix.notification_id", 0)
        NotificationActions.removeActiveNotification(notificationId)
        val notificationType = intent.getStringExtra("caldenix.notification_type")
        // Only notifications that carry a type extra are logged; the active-list removal above
        // happens either way.
        if (notificationType != null) {
            // A missing source id is logged as an empty string and a missing message id as 0; a
            // receive time that is absent or not a Date is logged as null.
            val sourceId = intent.getStringExtra("caldenix.source_id") ?: ""
            val messageId = intent.getIntExtra("caldenix.message_id", 0)
            val title = intent.getStringExtra("caldenix.title")
            val message = intent.getStringExtra("caldenix.message")
            val receiveTime = intent.getSerializableExtra("caldenix.receive_time") as? Date
            
            NotificationLogger.logDismissed(
                type = notificationType,
                sourceId = sourceId,
                messageId = messageId,
                title = title,
                message = message,
                receiveTime = receiveTime
            )
        }
    }

    /**
     * Public API for managing notification actions
     */
    object NotificationActions {
        
        /**
         * Data class to store notification information
         */
        data class NotificationData(
            @SerializedName("notification_id")
            val notificationId: Int,
            @SerializedName("notification_type")
            val notificationType: String = "streak"
        ) {
            override fun toString(): String {
                return "NotificationData(id=$notificationId, type=$notificationType)"
            }
        }
        

        /**
         * Get the active notifications list
         */
        fun getActiveNotifications(): SharedPrefsList<NotificationData> {
            // Builds a new wrapper on each call; all of them read and write the same
            // "active_notifications" key, with entries typed as NotificationData.
            return SharedPrefsList(
                preferences = preferences,
                key = "active_notifications",
                type = NotificationData::class.java
            )
        }

        /**
         * Dismiss a specific notification
         * @param context Context
         * @param notificationId ID of the notification to dismiss
         */
        fun dismissNotification(context: Context, notificationId: Int) {
            // Get notification data before removing to log it
            val notification = NotificationHelper.findActiveNotification(context, notificationId)
            // When no active notification matches the id, logging is skipped, but the cancel and
            // list removal below still run.
            if (notification != null) {
                val notificationType = notification.extras.getString("caldenix.notification_type")
                if (notificationType != null) {
                    // Missing extras fall back as in onReceive: an empty source id, message id 0
                    // from Bundle.getInt, and null title, text or time.
                    NotificationLogger.logDismissed(
                        type = notificationType,
                        sourceId = notification.extras.getString("caldenix.source_id") ?: "",
                        messageId = notification.extras.getInt("caldenix.message_id"),
                        title = notification.extras.getString("caldenix.title"),
                        message = notification.extras.getString("caldenix.message"),
                        receiveTime = notification.extras.getSerializable("caldenix.receive_time") as? Date
                    )
                }
            }
            
            val notificationHelper = NotificationManagerCompat.from(context)
            // Cancels the tray notification, then drops its record; cancelling an id that is not
            // showing has no effect.
            notificationHelper.cancel(notificationId)
            removeActiveNotification(notificationId)
        }


        /**
         * Remove a notification from active list
         * @param notificationId ID of the notification to remove
         */
        fun removeActiveNotification(notificationId: Int) {
            // Removes every stored entry with this id, so duplicates go too; an id with no entry
            // leaves the list unchanged, but the log line is written anyway.
            getActiveNotifications().removeIf { it.notificationId == notificationId }
            AppLog.log("NotificationHandler", "Removed active notification: $notificationId")
        }

    }
}
