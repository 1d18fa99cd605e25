/*
 * Schedules, posts and cancels two daily reminders. Each is keyed by one number, used as both the
 * notification_id extra and the notification id, and has its own request code: lessons use 10200
 * with code 0, and Leitner uses 10203 with code 1. Each alarm fires once, at the next occurrence
 * of the given time of day. When it fires, onReceive posts the notification and calls
 * ReminderController to update that reminder again. The cancel methods rebuild the same broadcast
 * PendingIntent so AlarmManager can match the scheduled one, then remove any shown notification.
 */
package ir.caldenix.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ir.caldenix.R;
import ir.caldenix.app.LeitnerActivity;
import ir.caldenix.app.LessonsActivity;
import ir.caldenix.core.ReminderController;
import ir.caldenix.data.leitner.LeitnerRepository;
import ir.caldenix.helpers.AccessHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * Schedule alarm for different types of reminder (lessons reminder, leitner reminder)
 */
public class Reminder extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra reads as 0 and matches neither branch, so nothing is posted.
		int notificationId = intent.getIntExtra("notification_id", 0);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (notificationId == 10200/* lessons reminder */) {
			Intent notificationIntent = new Intent(context, LessonsActivity.class);

			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// FLAG_UPDATE_CURRENT reuses any existing PendingIntent for this request code and
			// intent, replacing its extras.
			PendingIntent pendingIntent = PendingIntent
					.getActivity(context, 0/* request code */, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

			String title = context.getString(R.string.lessons_daily_reminder);
			String text = context.getString(R.string.lessons_daily_reminder_start_warrning);
			// Channel "default" is the one Notifications.createChannel registers on Android O and
			// later.
			NotificationCompat.d_2 building = new NotificationCompat.d_2(context, "default");
			building.w.icon = R.drawable.ic_launcher_background;
			building.j(title);

			building.d(title);
			building.c(text);
			building.f = pendingIntent;
			building.f(Notification.FLAG_AUTO_CANCEL, true);
			building.e(Notification.PRIORITY_HIGH);

			Notification notification = building.a();
			// Posting under 10200 replaces the previous lessons notification if it is still shown.
			notificationManager.notify(10200, notification);

			// Called after posting because the alarm was set once and does not repeat.
			ReminderController.getInstance().updateLessonsReminder();
		} else if (notificationId
				== 10203) {// leitner reminder, remind every day if leitner lessons exist
			// The notification is skipped when access is missing or the review count is zero, but
			// ReminderController is still called below.
			if (AccessHelper.hasAccess() && LeitnerRepository.getInstance().getReviewCount() > 0) {
				Intent notificationIntent = new Intent(context, LeitnerActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				PendingIntent pendingIntent = PendingIntent
						.getActivity(context, 1, notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				String title = context.getString(R.string.leitner_review_reminder_title);
				String text = context.getString(R.string.leitner_review_reminder_text);

				NotificationCompat.d_2 building = new NotificationCompat.d_2(context, "default");
				building.w.icon = R.drawable.ic_launcher_background;
				building.j(title);
				building.d(title);
				building.c(text);
				building.f = pendingIntent;
				building.f(Notification.FLAG_AUTO_CANCEL, true);
				building.e(Notification.PRIORITY_HIGH);

				Notification notification = building.a();
				notificationManager.notify(10203, notification);
			}
			ReminderController.getInstance().updateLeitnerReminder();
		}
	}

	public static void cancelLessonsReminder(Context context) {
		Intent alarm = new Intent(context, Reminder.class);
		alarm.putExtra("notification_id", 10200);
		PendingIntent recurringAlarm = PendingIntent
				.getBroadcast(context, 0, alarm, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(recurringAlarm);
		// Cancelling also removes a lessons notification still on screen; exceptions from the
		// notification service are ignored.
		try {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(10200);
		} catch (Exception ignored) {
		}
	}

	public static void cancelLeitnerReminder(Context context) {
		Intent alarm = new Intent(context, Reminder.class);
		alarm.putExtra("notification_id", 10203);
		// Request code 1 and the component match scheduleLeitnerReminder.
		PendingIntent recurringAlarm = PendingIntent
				.getBroadcast(context, 1, alarm, 0);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(recurringAlarm);
		try {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(10203);
		} catch (Exception ignored) {

		}
	}

	public static void scheduleLessonsReminder(Context context, Date reminder) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarm = new Intent(context, Reminder.class);
		alarm.putExtra("notification_id", 10200);
		PendingIntent recurringAlarm = PendingIntent
				.getBroadcast(context, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();

		// Only the hour, minute and second of reminder are used, read in the default time zone
		// through the deprecated Date getters; its date part is ignored.
		calendar.set(Calendar.HOUR_OF_DAY, reminder.getHours());

		calendar.set(Calendar.MINUTE, reminder.getMinutes());
		calendar.set(Calendar.SECOND, reminder.getSeconds());

		calendar.set(Calendar.MILLISECOND, 0);
		// Example: at 21:00, a reminder for 08:30:00 lands on today's 08:30, which has passed, so
		// it moves to tomorrow at 08:30; one for 22:00 stays today. A time equal to the current
		// millisecond is kept.
		if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
			calendar.add(Calendar.DATE, 1);
		}

		// From M, setExactAndAllowWhileIdle lets the alarm fire during Doze; from KitKat plain set
		// is inexact, so setExact is used there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), recurringAlarm);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager
					.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), recurringAlarm);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), recurringAlarm);
		}

		String msgDate = "schedule daily reminder at: " + calendar.getTime() + "";
	}

	public static void scheduleLeitnerReminder(Context context, Date reminder) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent alarm = new Intent(context, Reminder.class);
		alarm.putExtra("notification_id", 10203);
		PendingIntent recurringAlarm = PendingIntent
				.getBroadcast(context, 1, alarm, PendingIntent.FLAG_UPDATE_CURRENT);

		Calendar calendar = Calendar.getInstance();
		// Same next-occurrence rule as scheduleLessonsReminder.
		calendar.set(Calendar.HOUR_OF_DAY, reminder.getHours());
		calendar.set(Calendar.MINUTE, reminder.getMinutes());
		calendar.set(Calendar.SECOND, reminder.getSeconds());

		calendar.set(Calendar.MILLISECOND, 0);
		if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
			calendar.add(Calendar.DATE, 1);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), recurringAlarm);
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				alarmManager
						.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
								recurringAlarm);
			} else {
				alarmManager
						.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), recurringAlarm);
			}
		}

		String msgDate = "schedule daily reminder at: " + calendar.getTime() + "";
	}
}
