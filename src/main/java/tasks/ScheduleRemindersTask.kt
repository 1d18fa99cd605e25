/*
 * Rebuilds the streak reminder alarms from scratch. It first calls
 * StreakReminder.cancelScheduledReminders, then arms one broadcast alarm per reminder, then saves
 * the ids in StreakReminder's preferences, and finally arms the daily check. Cancelling before
 * scheduling means only the reminders in this list end up with new alarms.
 */
package tasks

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.edit
import app.routing.AppGson
import ir.caldenix.streak.ui.StreakReminder
import logging.AppLog
import reminders.Reminder
import reminders.Streak
import java.util.Calendar

/**
 * Replaces the scheduled streak reminders with [reminders]: one alarm a reminder at its time of
 * day (request code id + 1002, the reminder as JSON in the "reminder" extra), the ids kept in
 * "scheduled_reminders", and the midnight check armed for the next day.
 */
class ScheduleRemindersTask(
    private val context: Context,
    private val reminders: List<Reminder>,
    private val streak: Streak?
) : Runnable {

    override fun run() {
        StreakReminder.cancelScheduledReminders(context)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val now = Calendar.getInstance()
        for (reminder in reminders) {
            val calendar = Calendar.getInstance().apply {
                time = reminder.getTimeDate()
                // A time of day already past is moved one day later. For example, at 21:00 a
                // reminder set for 20:00 fires at 20:00 tomorrow instead of at once.
                if (timeInMillis < now.timeInMillis) {
                    add(Calendar.DAY_OF_MONTH, 1)
                }
            }
            val intent = Intent(context, StreakReminder::class.java)
                .putExtra("reminder", AppGson.gson.toJson(reminder))
            // Each reminder's request code is its own (id + 1002). FLAG_UPDATE_CURRENT lets a
            // later run for the same id reuse the pending intent with fresh JSON.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                reminder.id + 1002,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // From API 31, an exact alarm without the permission throws SecurityException. The
            // inexact call avoids that, though the reminder may fire late.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
            }
            AppLog.log("StreakReminder", "reminder ${reminder.id} scheduled, last streak: $streak")
        }
        // commit = true writes at once, so the id list is stored before the daily check is armed.
        // For example, ids 3 and 7 are stored as "3,7".
        StreakReminder.getPreferences().edit(commit = true) {
            putString("scheduled_reminders", reminders.joinToString(",") { it.id.toString() })
        }
        StreakReminder.scheduleDailyCheck(context)
    }
}
