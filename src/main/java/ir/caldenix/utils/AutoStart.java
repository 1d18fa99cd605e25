/*
 * Like TimeChangeReceiver, any broadcast received here makes ReminderController update both the
 * lessons and the Leitner reminders.
 */
package ir.caldenix.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.caldenix.core.ReminderController;

public class AutoStart extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ReminderController.getInstance().updateLessonsReminder();
		ReminderController.getInstance().updateLeitnerReminder();
	}
}
