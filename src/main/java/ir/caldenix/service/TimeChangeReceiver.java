/*
 * Whenever this receiver gets a broadcast, it asks ReminderController to update the lessons and
 * Leitner reminders, whatever the intent holds.
 */
package ir.caldenix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import ir.caldenix.core.ReminderController;

public class TimeChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ReminderController.getInstance().updateLessonsReminder();
		ReminderController.getInstance().updateLeitnerReminder();
	}
}
