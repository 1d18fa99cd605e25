/*
 * Turns alarm broadcasts into streak reminder notifications, and its companion functions schedule,
 * cancel and clean up those alarms. A broadcast carrying request code 1001 is the midnight daily
 * check, which reruns scheduleReminders; any other broadcast is read as a JSON Reminder, whose
 * notifications are shown in rotation using an index kept in SharedPreferences. scheduleReminders
 * checks the "streak" feature flag, fetches reminders on an IO coroutine and posts them to
 * ScheduleRemindersTask on the main thread. If anything fails, it arms the daily check and removes
 * every alarm and notification. The same preferences file holds the comma-separated ids that
 * cancelScheduledReminders reads.
 */
package ir.caldenix.streak.ui

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.account.UserAccount
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import app.feature.FeatureFlags
import ir.caldenix.base.app.AppContext
import ir.caldenix.R
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.receiver.NotificationHandler
import app.routing.AppGson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.AppLog
import markup.toSpannedWithGetter
import app.layout.HorizontalSide
import app.layout.NotificationBuilder
import app.layout.VerticalSide
import reminders.Notification
import reminders.Reminder
import reminders.ReminderType
import app.remoteconfig.Streak
import app.streak2.RemindersFetcher
import app.streak2.StreakRepositoryImpl
import tasks.CreateNotificationTask
import tasks.ScheduleRemindersTask
import app.image.loader.DateUtils2
import java.util.Calendar

/**
 * Broadcast receiver for streak reminders
 */
class StreakReminder : BroadcastReceiver() {

    companion object {
        /**
         * Opened lazily on first use, so AppContext.context must be set by then or checkNotNull
         * throws IllegalStateException.
         */
        private val preferences = lazy {
            checkNotNull(AppContext.context).getSharedPreferences("reminders_preferences", Context.MODE_PRIVATE)
        }

        fun getPreferences(): SharedPreferences = preferences.value

        /**
         * Cancels all reminders scheduled
         */
        fun cancelScheduledReminders(context: Context) {
            val sids = getPreferences().getString("scheduled_reminders", null)
            if (!sids.isNullOrEmpty()) {
                // Ids are stored comma-separated, so "3,7" cancels the alarms with request codes
                // 1005 and 1009.
                sids.split(",").mapNotNull { it.toInt() }.forEach { sid ->
                    AppLog.log("StreakReminder", "cancel reminder: $sid")
                    val intent = Intent(context, StreakReminder::class.java)
                    // The cancel matches only if component and request code equal those used when
                    // scheduling; extras are not part of Intent matching, so a bare intent is
                    // enough.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context,
                        (sid + 1002),
                        intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                    val alarm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    alarm.cancel(pendingIntent)
                }
            }
            // commit = true writes synchronously, and the key is removed even when nothing was
            // stored, so the next schedule starts from an empty list.
            getPreferences().edit(commit = true) { remove("scheduled_reminders") }
        }

        /**
         * Schedules streak reminders.
         */
        fun scheduleReminders(context: Context, dangerForcedUpdate: Boolean) {
            AppLog.log("StreakReminder", "schedule reminders, reload = $dangerForcedUpdate")
            val flagsStore = FeatureFlags.instance
            val flag = flagsStore.getFlag("streak")
            // A missing or disabled flag means streaks are off, so existing alarms and visible
            // streak notifications are removed before returning.
            if (flag == null || !flag.isEnabled) {
                cancelScheduledReminders(context)
                dismissStreakNotifications(context)
                return
            }
            // Unparseable flag state becomes null, which does not stop scheduling; only a parsed
            // Streak with isStreakEnabled false does.
            val streak = flag.stateValue?.let {
                try {
                    AppGson.fromJson(Streak::class.java, it)
                } catch (e: Throwable) {
                    null
                }
            }
            if (streak != null && !streak.isStreakEnabled) {
                cancelScheduledReminders(context)
                dismissStreakNotifications(context)
                return
            }
            // A fresh scope is created on every call and is not tied to any lifecycle, so the
            // launched work can outlive the caller.
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                try {
                    val repository = StreakRepositoryImpl.getInstance() as StreakRepositoryImpl
                    // The fetch runs on the repository's own dispatcher, and dangerForcedUpdate is
                    // passed straight through to RemindersFetcher.
                    val reminders = withContext(repository.ioDispatcher) {
                        val fetcher = RemindersFetcher(repository, dangerForcedUpdate)
                        fetcher()
                    }
                    val streak2 = repository.getLastStreak()
                    // Scheduling happens on the main thread with both the fetched reminders and
                    // the latest streak.
                    Handler(Looper.getMainLooper()).post(
                        ScheduleRemindersTask(
                            context,
                            reminders,
                            streak2
                        )
                    )
                } catch (e: Exception) {
                    // On any exception the midnight check is still armed so a later attempt
                    // happens, then every alarm and streak notification is cleared.
                    scheduleDailyCheck(context)
                    cancelScheduledReminders(context)
                    dismissStreakNotifications(context)
                }
            }
        }

        /**
         * Dismisses all streak notifications
         */
        fun dismissStreakNotifications(context: Context) {
            // Only entries tracked by NotificationHandler with type "streak" are dismissed, so
            // other notification types stay visible.
            NotificationHandler.NotificationActions.getActiveNotifications()
                .getItems()
                .filter { it.notificationType == "streak" }
                .forEach { notification ->
                    NotificationHandler.NotificationActions.dismissNotification(
                        context,
                        notification.notificationId
                    )
                }
        }

        /**
         * Schedules the daily check for the next midnight
         */
        fun scheduleDailyCheck(context: Context) {
            var intent = Intent(context, StreakReminder::class.java)
            val flags = PendingIntent.FLAG_IMMUTABLE
            // The first PendingIntent carries no extra, but extras are ignored in matching, so it
            // still finds and cancels an earlier daily-check alarm.
            var pendingIntent = PendingIntent.getBroadcast(context, 1001, intent, flags)
            val arlm = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            arlm.cancel(pendingIntent)

            // The request_code extra is how onReceive tells the daily check apart from a reminder,
            // and FLAG_UPDATE_CURRENT writes it into the existing PendingIntent.
            intent = Intent(context, StreakReminder::class.java)
                .putExtra("request_code", 1001)
            pendingIntent = PendingIntent.getBroadcast(
                context,
                1001,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Targets the next local midnight. At 15:30 on the 4th, today's 00:00 is already past,
            // so the alarm is set for 00:00 on the 5th. Only at exactly 00:00:00.000 is today
            // kept.
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                if (timeInMillis < Calendar.getInstance().timeInMillis) {
                    add(Calendar.DAY_OF_MONTH, 1)
                }
            }
            // On Android 12 and later without exact-alarm permission, an inexact alarm is used and
            // it may fire some time after midnight.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                !alarmManager.canScheduleExactAlarms()
            ) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            } else {
                alarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    pendingIntent
                )
            }
            AppLog.log("StreakReminder", "daily check reminder scheduled: ${DateUtils2.formatTime(calendar.time)}")
        }

        /**
         * Shows a reminder notification
         */
        fun showReminderNotification(
            context: Context,
            reminderId: Int,
            execution: ReminderType,
            notification: Notification,
            rawText: String
        ) {
            // Reminder 5 gets notification id 10305. That id is also the request code for both
            // PendingIntents below, so each reminder id has its own pair.
            val notificationId = reminderId + 10300
            val title = notification.title.toSpannedWithGetter(context, null)
            val text = rawText.toSpannedWithGetter(context, null)
            val srcId = "reminder_$reminderId"
            val launchUrl = notification.launchUrl ?: "app://exampleapp.example/lessons"
            val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl)).apply {
                putExtra("caldenix.intent.source", "exampleapp")
                putExtra("caldenix.intent.medium", "notification_click")
                putExtra("caldenix.notification_id", notificationId)
                putExtra("caldenix.notification_type", "streak")
                putExtra("caldenix.source_id", srcId)
                // The click intent stores execution as a string, the delete intent below stores
                // the ReminderType itself, and the extras bundle uses execution.value.
                putExtra("caldenix.source_type", execution.toString())
                putExtra("caldenix.message_id", notification.messageId)
                putExtra("caldenix.title", title)
                putExtra("caldenix.message", text)
                putExtra("caldenix.receive_time", DateUtils2.now())
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // FLAG_UPDATE_CURRENT lets a repeat of the same reminder id replace the extras of the
            // existing PendingIntent.
            val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            val pendingActivity = PendingIntent.getActivity(
                context,
                notificationId,
                activityIntent,
                flags
            )
            // Used as the delete intent, so dismissing the notification sends these extras to
            // NotificationHandler.
            val receiverIntent = Intent(context, NotificationHandler::class.java).apply {
                putExtra("caldenix.notification_id", notificationId)
                putExtra("caldenix.notification_type", "streak")
                putExtra("caldenix.source_id", srcId)
                putExtra("caldenix.source_type", execution)
                putExtra("caldenix.message_id", notification.messageId)
                putExtra("caldenix.title", title)
                putExtra("caldenix.message", text)
                putExtra("caldenix.receive_time", DateUtils2.now())
            }
            val pendingReceiver = PendingIntent.getBroadcast(
                context,
                notificationId,
                receiverIntent,
                flags
            )
            val notificationManager = NotificationManagerCompat.from(context)
            // The "reminder" channel is created on every call on Android O and later; creating an
            // existing channel id does not duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel("reminder", context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH)
                notificationManager.createNotificationChannel(channel)
            }
            // These values go into the notification's own extras. onReceive later reads
            // caldenix.source_type from there, which is why it uses execution.value.
            val bundle = Bundle().apply {
                putInt("caldenix.notification_id", notificationId)
                putString("caldenix.notification_type", "streak")
                putString("caldenix.source_id", srcId)
                putString("caldenix.source_type", execution.value)
                putInt("caldenix.message_id", notification.messageId)
                putString("caldenix.title", title.toString())
                putString("caldenix.message", text.toString())
                putSerializable("caldenix.receive_time", DateUtils2.now())
            }
            NotificationBuilder(context, "reminder").apply {
                builder.setContentTitle(title)
                this.title = title
                this.contentText = text
                // Gravity strings that fail to parse fall back to a large icon on the right and an
                // image at the bottom.
                iconGravity = HorizontalSide.Parser.parse(notification.largeIconGravity) ?: HorizontalSide.RIGHT
                imagePath = notification.image
                largeIconUrl = notification.largeIcon
                imagePosition = VerticalSide.Parser.parse(notification.imageGravity) ?: VerticalSide.BOTTOM
                // accentColor is applied directly as the builder colour, while backgroundColor is
                // what feeds NotificationBuilder's accentColor property.
                notification.accentColor?.toArgbInt()?.let { builder.setColor(it) }
                accentColor = notification.backgroundColor?.toArgbInt()
                titleColor = notification.titleColor?.toArgbInt()
                contentColor = notification.textColor?.toArgbInt()
                // If extras already exist they are merged into, so earlier keys set by
                // NotificationBuilder are kept.
                if (builder.extras == null) {
                    builder.setExtras(Bundle(bundle))
                } else {
                    builder.extras.putAll(bundle)
                }
                builder.setContentIntent(pendingActivity)
                builder.setDeleteIntent(pendingReceiver)
                expandable = notification.expandable
            }.postNotification(notificationId)
            val notifications = NotificationHandler.NotificationActions.getActiveNotifications()
            // Any earlier entry with the same id is removed first, so re-posting a reminder leaves
            // only one tracked entry.
            notifications.removeIf { it.notificationId == notificationId }
            val activeNotification = NotificationHandler.NotificationActions.NotificationData(notificationId)
            notifications.add(activeNotification)
            AppLog.log("NotificationHandler", "Added active notification: $activeNotification")
            EventLogger.log(
                "streak",
                srcId,
                notification.messageId,
                title.toString(),
                text.toString(),
                DateUtils2.now()
            )
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Daily-check broadcasts only reschedule for the coming day and show nothing.
        if (intent.getIntExtra("request_code", 0) == 1001) {
            scheduleReminders(context, false)
            return
        }
        // Any other broadcast is expected to carry the reminder as JSON under the "reminder"
        // extra.
        val reminder = AppGson.fromJson(Reminder::class.java, intent.getStringExtra("reminder"))
        if (reminder != null) {
            AppLog.log("StreakReminder", "reminder received: ${reminder.id}")

            val execution = ReminderType.DAILY_REMINDER
            // Every visible notification whose source_type equals the DAILY_REMINDER value is
            // dismissed, whatever this reminder's own type is.
            NotificationManagerCompat.from(context)
                .activeNotifications
                .filter { info -> info.notification.extras.getString("caldenix.source_type") == execution.value }
                .forEach { info ->
                    NotificationHandler.NotificationActions.dismissNotification(context, info.id)
                }
            AppLog.log("StreakReminder", "Creating notification: reminderId=${reminder.id}")

            if (!reminder.notifications.isNullOrEmpty()) {
                val preferenceKey = "reminder_notification_index_${reminder.id}"

                // The stored index starts at -1, so the first broadcast shows item 0. With 3
                // notifications the order is 0, 1, 2, 0. If the list has shrunk below the stored
                // index, it wraps to 0.
                val currentIndex = getPreferences().getInt(preferenceKey, -1) + 1
                val nextIndex = if (currentIndex >= reminder.notifications.size) {
                    0
                } else {
                    currentIndex
                }
                val notification = reminder.notifications[nextIndex]
                // The index is saved before the notification is built, so a later failure still
                // moves the rotation forward.
                getPreferences().edit(commit = true) {
                    putInt(preferenceKey, nextIndex)
                }
                val user = UserAccount.holder.get().user
                // userMessage is used only when the user has a nickname and userMessage is
                // non-empty. Otherwise message is used, filled with the nickname or the default
                // user name.
                var messageText = if (user?.nickname.isNullOrEmpty() || notification.userMessage.isNullOrEmpty())
                    notification.message.replace("\$nickname", user?.nickname ?: context.getString(R.string.default_user_name)) else {
                    notification.userMessage.replace("\$nickname", user?.nickname!!)
                }
                // Text that needs the streak length is finished by CreateNotificationTask with the
                // latest streak. If loading that streak fails, the task still runs, with a null
                // streak.
                if (messageText.contains("\$streak_length")) {
                    CoroutineScope(Dispatchers.IO).launch {
                        try {
                            val streak2 = (StreakRepositoryImpl.getInstance() as StreakRepositoryImpl).getLastStreak()
                            Handler(Looper.getMainLooper()).post(
                                CreateNotificationTask(
                                    messageText,
                                    notification,
                                    streak2,
                                    context,
                                    reminder
                                )
                            )
                        } catch (t: Throwable) {
                            AppLog.log("StreakReminder", "Creating notification failed: reminderId=${reminder.id}, error=${t.message}")
                            Handler(Looper.getMainLooper()).post(CreateNotificationTask(messageText, notification, null, context, reminder))
                        }
                    }
                    // Returning here keeps the direct show below from posting the same reminder a
                    // second time.
                    return
                }
                // Plain text without a streak placeholder is shown at once on the receiver's
                // thread.
                showReminderNotification(
                    context,
                    reminder.id,
                    reminder.type,
                    notification,
                    messageText
                )
            } else {
                // A reminder with no notifications is only logged, and the rotation index is left
                // unchanged.
                AppLog.log("StreakReminder", "Creating notification skipped: reminderId=${reminder.id}, reason=no notifications defined")
            }
        }
    }
}
