/*
 * Broadcast receiver that, for any broadcast it is given, asks the app settings to reschedule both
 * reminders without reading the intent.
 */
package ir.caldenix.receiver;

import app.settings.AppSettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TimeChangeReceiver extends BroadcastReceiver
{
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// reschedule daily reminder and leitner reminder
		AppSettings.Companion.preferences().rescheduleDailyReminder();
		AppSettings.Companion.preferences().rescheduleLeitnerReminder();
	}
}
