package tasks

import android.content.Context
import ir.caldenix.streak.ui.StreakReminder
import reminders.Notification
import reminders.Reminder
import reminders.Streak

/**
 * Shows a reminder whose text names the streak length: "$streak_length" becomes the number of
 * days of the last streak (0 without one).
 */
class CreateNotificationTask(
    private val messageText: String,
    private val notification: Notification,
    private val streak: Streak?,
    private val context: Context,
    private val reminder: Reminder
) : Runnable {

    override fun run() {
        val text = messageText.replace("\$streak_length", (streak?.totalDays ?: 0).toString())
        StreakReminder.showReminderNotification(context, reminder.id, reminder.type, notification, text)
    }
}
