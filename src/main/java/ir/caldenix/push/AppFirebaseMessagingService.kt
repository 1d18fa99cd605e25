/*
 * Handles incoming FCM messages in two stages. First, matchesFilters checks the targeting keys in
 * the data payload, and any failed filter or thrown exception drops the message. Then the "type"
 * key picks an action: the three sync types start background work and show nothing. Every other
 * type renders a notification, built either from a JSON "custom_notification" payload or from the
 * standard FCM title and body. Both display paths choose a random id, create the channel, and call
 * showNotification, which builds the click and dismiss intents, posts through NotificationBuilder
 * and logs an event.
 */
package ir.caldenix.push

import app.account.UserAccount
import app.account.scheduleSync
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import channels.NotificationChannels
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import extensions.optStringOrNull
import app.feature.FeatureFlags
import app.filter.DateCompareFunction
import filter.DateRangeFilter
import app.filter.IntCompareFunction
import filter.IntRangeFilter
import app.filter.LongCompareFunction
import filter.LongRangeFilter
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.receiver.NotificationHandler
import app.routing.AppGson
import logging.AppLog
import markup.toSpannedWithGetter
import app.layout.HorizontalSide
import app.layout.PushNotification
import app.layout.NotificationBuilder
import app.layout.VerticalSide
import org.json.JSONObject
import setup.NotificationSetup
import app.task.NotifyTask
import app.restore.StringFormatter
import app.image.loader.DateUtils2
import java.security.SecureRandom

class AppFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        AppLog.log("AppFirebaseMessagingService", "Notification: ${message.notification}")
        AppLog.log("AppFirebaseMessagingService", "Data: ${message.data}")

        // A malformed filter can throw inside matchesFilters, for example when a non-numeric
        // "user_id" makes toInt throw. Any exception is treated like a failed filter, so the
        // message is dropped without anything being shown.
        try {
            if (!matchesFilters(message.data)) {
                return
            }
        } catch (ex: Exception) {
            return
        }

        // A missing or unrecognised "type" resolves to DEFAULT through fromValue, so it reaches
        // the display branch below.
        val pushType = PushType.fromValue(message.data["type"])
        AppLog.log("AppFirebaseMessagingService", "push received: ${pushType.value}")
        when (pushType) {
            PushType.SYNC_USER_DATA -> {
                UserAccount.holder.get().scheduleSync()
            }

            PushType.SYNC_USER_PROFILE -> {
                NotifyTask().execute()
            }

            PushType.SYNC_FEATURES -> {
                FeatureFlags.getInstance().refresh()
            }

            else -> {
                // The custom payload takes precedence: the return at the end of this block skips
                // the standard-notification path. The returns inside let leave onMessageReceived
                // itself, so invalid JSON or a payload the parser rejects ends handling with
                // nothing shown.
                message.data["custom_notification"]?.let { json ->
                    val obj = json.runCatching { JSONObject(json) }
                        .getOrNull() ?: return
                    val n = PushNotification.NotificationParser.fromJson(obj) ?: return
                    // The result is a non-negative value below Int.MAX_VALUE. It is the
                    // notification id and also the request code of both PendingIntents built in
                    // showNotification.
                    val notificationId = SecureRandom().nextInt(Int.MAX_VALUE)
                    // Without an "id" in the payload, the source id becomes "fcm_" plus the random
                    // id; for example, 42 gives "fcm_42".
                    val sourceId = obj.optString("id", "fcm_$notificationId")

                    obj.optStringOrNull("channel_id")
                    createNotificationChannel()

                    showNotification(notificationId, n, applicationContext, sourceId)
                    return
                }

                // The standard path needs a notification block with both title and body; a
                // data-only message, or one missing either field, ends here.
                val n = message.notification ?: return
                val title = n.title ?: return
                val body = n.body ?: return
                val notificationId = SecureRandom().nextInt(Int.MAX_VALUE)
                // The id from the data map is preferred; otherwise the value is built from the
                // random id with the "fcm_" prefix.
                val sourceId = message.data["id"] ?: StringFormatter.withPrefix(notificationId, "fcm_")
                createNotificationChannel()
                // Fixed layout defaults are used here: no icon, icon on the right, image at the
                // bottom, and no text colours. Only the background colour comes from the message,
                // and an unparseable colour string makes Color.parseColor throw. The data
                // "launch_url" wins over the notification's link.
                showNotification(
                    notificationId = notificationId,
                    notification = PushNotification(
                        title = title,
                        message = body,
                        icon = null,
                        iconGravity = HorizontalSide.RIGHT,
                        image = n.imageUrl?.toString(),
                        imageGravity = VerticalSide.BOTTOM,
                        backgroundColor = n.color?.let(Color::parseColor),
                        titleColor = null,
                        textColor = null,
                        accentColor = null,
                        launchUrl = message.data["launch_url"] ?: n.link?.toString(),
                        isCancelable = true,
                    ),
                    context = applicationContext,
                    sourceId = sourceId,
                )
            }
        }
    }

    override fun onNewToken(token: String) {
        AppLog.log("AppFirebaseMessagingService", "FCM token refreshed: $token")
    }

    fun f(installationId: String) {
        AppLog.log("AppFirebaseMessagingService", "FCM registered: $installationId")
    }

    /**
     * Notification channels exist only from Android O, so older versions return early.
     * NotificationSetup.ensure runs before the channel object is created and registered.
     */
    fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return
        }

        NotificationSetup.ensure()
        val channel = NotificationChannels.create("Miscellaneous")
        NotificationManagerCompat.from(applicationContext).createNotificationChannel(channel)
    }

    companion object {
        /**
         * Each key that is present in data is one filter, and absent keys pass. All present
         * filters must hold, and the first failure returns false. Filter values are JSON strings
         * that AppGson turns into range filters.
         */
        fun matchesFilters(data: Map<String, String>): Boolean {
            data["app_version"]?.let { filter ->
                val intFilter = AppGson.fromJson(IntRangeFilter::class.java, filter)
                // 178 is the version code of this build
                if (!intFilter.matches(178, IntCompareFunction)) {
                    return false
                }
            }

            // This is an exact match against the signed-in user's id; with no signed-in user the
            // check fails.
            data["user_id"]?.let { value ->
                val userId = value.toInt()
                val user = UserAccount.holder.get().user
                if (user == null || user.id != userId) {
                    return false
                }
            }

            // The "users" range filter also fails when no user is signed in, before the range is
            // evaluated.
            data["users"]?.let { filter ->
                val user = UserAccount.holder.get().user
                val idFilter = AppGson.fromJson(IntRangeFilter::class.java, filter)
                if (user == null) {
                    return false
                }
                if (!idFilter.matches(user.id, IntCompareFunction)) {
                    return false
                }
            }

            data["registered_at"]?.let { filter ->
                val user = UserAccount.holder.get().user
                val dateFilter = AppGson.fromJson(DateRangeFilter::class.java, filter)
                // A user without a registration time fails this filter, which also keeps the !! on
                // the next check from throwing.
                if (user?.registerTime == null) {
                    return false
                }
                if (!dateFilter.matches(user.registerTime!!, DateCompareFunction.instance)) {
                    return false
                }
            }

            data["subscription_remaining_hour"]?.let { filter ->
                val remainingHours = UserAccount.holder.get().remainingHours
                val hoursFilter = AppGson.fromJson(LongRangeFilter::class.java, filter)
                // A negative remaining-hours value skips the range check, so for example -1 lets
                // the message through whatever the range.
                if (remainingHours >= 0) {
                    if (!hoursFilter.matches(remainingHours, LongCompareFunction)) {
                        return false
                    }
                }
            }

            return true
        }

        /**
         * A single notificationId ties together the content intent, the delete intent, the extras
         * bundle and the posted notification.
         */
        fun showNotification(
            notificationId: Int,
            notification: PushNotification,
            context: Context,
            sourceId: String,
        ) {
            AppLog.log(
                "AppFirebaseMessagingService",
                "showNotification, notificationId=$notificationId, channelId=fcm_fallback_notification_channel, sourceId=$sourceId. notification=$notification"
            )
            // Title and message are converted to styled text once, then reused in the intent
            // extras, the bundle, the builder and the event log.
            val title = notification.title.toSpannedWithGetter(context, null)
            val message = notification.message.toSpannedWithGetter(context, null)
            val intent = Intent(Intent.ACTION_VIEW)
            // When launchUrl is present it becomes the intent's data URI, so a tap opens whatever
            // activity handles that URI.
            notification.launchUrl?.apply { intent.data = Uri.parse(this) }
            intent.putExtra("caldenix.intent.source", "caldenix")
            intent.putExtra("caldenix.intent.medium", "notification_click")
            intent.putExtra("caldenix.notification_id", notificationId)
            intent.putExtra("caldenix.notification_type", "fcm_push")
            intent.putExtra("caldenix.source_id", sourceId)
            intent.putExtra("caldenix.title", title)
            intent.putExtra("caldenix.message", message)
            intent.putExtra("caldenix.receive_time", DateUtils2.now())
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // NEW_TASK is required because the activity is started from a service context rather
            // than from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Using the notification id as the request code keeps each notification's
            // PendingIntent separate. FLAG_UPDATE_CURRENT refreshes the extras if the same code is
            // reused.
            val pendingIntent = PendingIntent.getActivity(
                context,
                notificationId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            // This intent is broadcast to NotificationHandler when the user dismisses the
            // notification. It carries the same tracking extras as the click intent, minus the
            // source and medium pair.
            val deleteIntent =
                PendingIntent.getBroadcast(
                    context,
                    notificationId,
                    Intent(context, NotificationHandler::class.java)
                        .putExtra("caldenix.notification_id", notificationId)
                        .putExtra("caldenix.notification_type", "fcm_push")
                        .putExtra("caldenix.source_id", sourceId)
                        .putExtra("caldenix.title", title)
                        .putExtra("caldenix.message", message)
                        .putExtra("caldenix.receive_time", DateUtils2.now()),
                    flags
                )


            // The same tracking fields are attached to the notification as a bundle, with title
            // and message flattened to plain strings. DateUtils2.now() is called separately for
            // each intent, the bundle and the log, so the stored times can differ slightly.
            val b = Bundle()
            b.putInt("caldenix.notification_id", notificationId)
            b.putString(
                "caldenix.notification_type",
                "fcm_push",
            )
            b.putString("caldenix.source_id", sourceId)
            b.putString("caldenix.title", title.toString())
            b.putString("caldenix.message", message.toString())
            b.putSerializable("caldenix.receive_time", DateUtils2.now())
            val nb = NotificationBuilder(context, channelId = "fcm_fallback_notification_channel")
            nb.withTitle(title)
                .withContent(message)
                .withIcon(notification.iconGravity, notification.icon)
                .withImage(notification.imageGravity, notification.image)
                .withBackground(notification.backgroundColor)
                .withColors(notification.titleColor, notification.textColor, notification.accentColor)
                .withExtra(b)
                .withIntent(pendingIntent)
                .withDeleteIntent(deleteIntent)
                .postNotification(notificationId)

            // The event is logged after posting, with plain-text title and content.
            EventLogger.logNotification(
                source = "fcm_push",
                sourceId = sourceId,
                tag = null,
                title = title.toString(),
                content = message.toString(),
                receiveTime = DateUtils2.now(),
            )
        }
    }
}
