/*
 * Posts two kinds of reminder notification from alarms and schedules those alarms.
 * ReminderScheduler sets a one-shot wake-up alarm aimed at this receiver, tagged with notification
 * id 10200 for the daily lesson reminder or 10203 for the glossary reminder. onReceive posts the
 * matching notification through showNotification and then asks SettingsHolder to reschedule. The
 * glossary branch runs only when its feature flag is on; it counts due cards off the main thread
 * and notifies only when at least one is due. The cancel methods remove the alarm and any posted
 * notification with the same id.
 */
package ir.caldenix.receiver

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import app.feature.FeatureFlags
import ir.caldenix.R
import ir.caldenix.app.ProjApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.data.repository.LeitnerRepositoryImpl
import logging.AppLog
import app.settings.AppSettings.SettingsHolder
import app.image.loader.DateUtils2
import java.util.Calendar
import java.util.Date

class Reminder : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other or missing id does nothing.
        when (intent.getIntExtra("notification_id", 0)) {
            10200 -> {
                // Tapping opens the lessons deep link inside this app's package; CLEAR_TOP closes
                // activities above an existing instance of the target instead of stacking a new
                // one on them.
                val targetIntent = PendingIntent.getActivity(context, 0,
                    Intent(Intent.ACTION_VIEW, "app://caldenix.ir/lessons".toUri())
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .setPackage(context.packageName),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                // Alarms set by ReminderScheduler fire once, and the reschedule call after posting
                // is the only step here that asks for another one.
                showNotification(
                    context,
                    10200,
                    context.getString(R.string.notification_reminder_title),
                    context.getString(R.string.notification_reminder_message),
                    targetIntent
                )

                // reschedule
                SettingsHolder.getInstance().rescheduleDailyReminder()
            }

            10203 -> {
                val flag = FeatureFlags.instance.getFlag("glossary")
                // A missing flag counts as disabled; returning here also skips the reschedule, so
                // no further glossary alarm is requested from this branch.
                if (flag?.isEnabled != true) return
                // The broadcast is held until the work below ends, so the process is kept for it.
                val pendingResult = goAsync()
                // invokeOnCompletion runs on success, failure or cancellation alike, so finish is
                // called and the held broadcast is released in every case.
                ProjApp.scope.launch {
                    // A result that is not a List counts as zero due cards, so nothing is posted;
                    // a list of 3 cards gives due = 3 and the notification below.
                    val due = (LeitnerRepositoryImpl.getInstance().getDueCards() as? List<*>)?.size ?: 0
                    // Only the posting switches to the main dispatcher; the reschedule afterwards
                    // runs back on the scope's dispatcher whether or not any card was due.
                    withContext(Dispatchers.Main) {
                        if (due > 0) {
                            val targetIntent = PendingIntent.getActivity(
                                context, 0,
                                Intent(Intent.ACTION_VIEW, "app://caldenix.ir/glossary".toUri())
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .setPackage(context.packageName),
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                            showNotification(
                                context,
                                10203,
                                context.getString(R.string.glossary_reminder_title),
                                context.getString(R.string.glossary_reminder_message),
                                targetIntent
                            )
                        }
                    }
                    // reschedule
                    SettingsHolder.getInstance().rescheduleLeitnerReminder()
                }.invokeOnCompletion { pendingResult.finish() }
            }
        }
    }

    /**
     * Builds a high-priority, auto-cancelling notification and posts it under the given id,
     * replacing any earlier one with that id. On Android O and later, it first creates the
     * "reminder" channel, which re-creation keeps rather than duplicates, and moves the builder
     * from the initial "default" channel onto it. Older versions have no channels and rely on the
     * priority.
     */
    fun showNotification(
        context: Context,
        notificationId: Int,
        title: String,
        text: String,
        intent: PendingIntent
    ) {
        val notifyHelper = NotificationManagerCompat.from(context)
        val builder = NotificationCompat.Builder(context, "default")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("reminder", context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_HIGH)
            notifyHelper.createNotificationChannel(channel)
            builder.setChannelId("reminder")
        }
        builder.apply {
            setSmallIcon(R.drawable.ic_explosion)
            setContentTitle(title)
            setTicker(title)
            setContentText(text)
            setContentIntent(intent)
            setAutoCancel(true)
            setPriority(NotificationCompat.PRIORITY_HIGH)
        }
        notifyHelper.notify(notificationId, builder.build())
    }


    object ReminderScheduler {
        /**
         * Only the hour, minute and second of reminderTime are used, applied to today's date, and
         * a time already past moves to tomorrow. For example, at 21:30 a reminder of 08:00 fires
         * tomorrow at 08:00, while one of 22:00 fires today.
         */
        fun scheduleDailyReminder(context: Context, reminderTime: Date) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val receiverIntent = Intent(context, Reminder::class.java)
            receiverIntent.putExtra("notification_id", 10200)

            val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            // Extras do not count when Android matches PendingIntents, so request code 0 here,
            // against 1 for the glossary alarm, keeps the two alarms apart; a repeat call replaces
            // the earlier alarm rather than adding a second.
            val alarmIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, flags)

            // Set the alarm to trigger at the specified time
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, reminderTime.hours)
                set(Calendar.MINUTE, reminderTime.minutes)
                set(Calendar.SECOND, reminderTime.seconds)
                set(Calendar.MILLISECOND, 0)
                if (timeInMillis < Calendar.getInstance().timeInMillis) {
                    add(Calendar.DAY_OF_MONTH, 1)
                }
            }

            // Without exact-alarm permission on Android 12 and later, an inexact alarm is set,
            // which the system may deliver late; otherwise the alarm is exact. Both kinds may fire
            // while the device is idle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, alarmIntent)
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, alarmIntent)
            }
            AppLog.log("Reminder", "daily reminder scheduled: ${DateUtils2.formatTime(calendar.time)}")
        }

        /**
         * The picker opens on the stored daily reminder time and, on confirm, passes the chosen
         * hour of day and minute to onTimeSet; dismissing it calls nothing, and saving or
         * rescheduling is left to the callback.
         */
        fun showTimePicker(activity: FragmentActivity, onTimeSet: (Int, Int) -> Unit) {
            val calendar = Calendar.getInstance().apply {
                time = SettingsHolder.getInstance().getDailyReminderTime()
            }
            val picker = MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setHour(calendar.get(Calendar.HOUR_OF_DAY))
                .setMinute(calendar.get(Calendar.MINUTE))
                .build()
            picker.addOnPositiveButtonClickListener {
                onTimeSet(picker.hour, picker.minute)
            }
            picker.show(activity.supportFragmentManager, "TimePickerDialog")
        }

        fun cancelReminder(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val receiverIntent = Intent(context, Reminder::class.java)
            receiverIntent.putExtra("notification_id", 10200)
            val flags = PendingIntent.FLAG_IMMUTABLE
            // Component and request code match those used in scheduleDailyReminder, so the cancel
            // below targets that alarm.
            val alarmIntent = PendingIntent.getBroadcast(context, 0, receiverIntent, flags)
            alarmManager.cancel(alarmIntent)

            // Removes a posted daily reminder as well; any failure while cancelling it is
            // swallowed, so the alarm cancel above stands.
            runCatching {
                val notificationHelper = NotificationManagerCompat.from(context)
                notificationHelper.cancel(10200)
            }
        }

        /**
         * Works as scheduleDailyReminder but for id 10203 under request code 1, so the glossary
         * and daily alarms can be set and cancelled independently.
         */
        fun scheduleGlossaryReminder(context: Context, reminderTime: Date) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val receiverIntent = Intent(context, Reminder::class.java)
            receiverIntent.putExtra("notification_id", 10203)

            val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            val alarmIntent = PendingIntent.getBroadcast(context, 1, receiverIntent, flags)

            // Set the alarm to trigger at the specified time
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, reminderTime.hours)
                set(Calendar.MINUTE, reminderTime.minutes)
                set(Calendar.SECOND, reminderTime.seconds)
                set(Calendar.MILLISECOND, 0)
                if (timeInMillis < Calendar.getInstance().timeInMillis) {
                    add(Calendar.DAY_OF_MONTH, 1)
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, alarmIntent)
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, alarmIntent)
            }
            AppLog.log("Reminder", "daily reminder scheduled: ${DateUtils2.formatTime(calendar.time)}")
        }

        fun cancelGlossaryReminder(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val receiverIntent = Intent(context, Reminder::class.java)
            receiverIntent.putExtra("notification_id", 10203)
            val flags = PendingIntent.FLAG_IMMUTABLE
            // Request code 1 must match scheduleGlossaryReminder for this cancel to reach that
            // alarm.
            val alarmIntent = PendingIntent.getBroadcast(context, 1, receiverIntent, flags)
            alarmManager.cancel(alarmIntent)

            // As in cancelReminder, a failure while removing the posted glossary notification is
            // swallowed.
            runCatching {
                val notificationHelper = NotificationManagerCompat.from(context)
                notificationHelper.cancel(10203)
            }
        }
    }

}
