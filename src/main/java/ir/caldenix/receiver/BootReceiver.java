package ir.caldenix.receiver;

import app.settings.AppSettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.caldenix.streak.ui.StreakReminder;

/**
 * Runs after boot to schedule the daily, Leitner and streak reminders again.
 */
public class BootReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// reschedule daily reminder and leitner reminder
		AppSettings.Companion.preferences().rescheduleDailyReminder();
		AppSettings.Companion.preferences().rescheduleLeitnerReminder();
		// reschedule streak reminders
		// The context is passed so the streak reminders can be scheduled from inside a receiver.
		StreakReminder.Companion.scheduleReminders(context, false);
	}
}
