/*
 * Posts server-sourced notification items when its broadcasts fire, and offers static helpers that
 * create the "default" channel and cancel alarms and shown notifications. Each item's notification
 * id and PendingIntent request code is its id plus 11000, so item 5 uses 11005 both to post and to
 * cancel. For positive item ids these stay above the Reminder ids 10200 and 10203. Posting an item
 * also queues a Notified event on NotificationsManager's event queue.
 */
package ir.caldenix.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ir.caldenix.R;
import ir.caldenix.data.JsonHelper;
import ir.caldenix.data.NotificationEvent;
import ir.caldenix.data.NotificationItem;
import ir.caldenix.data.NotificationsManager;
import ir.caldenix.data.Responses;
import ir.caldenix.navigation.NotificationTargets;

public class Notifications extends BroadcastReceiver {
	public static void cancelNotifications(Context context, Responses.NotificationsResponse notifications) {
		if (notifications == null)
			return;
		// A null or empty list means there is nothing to cancel.
		if (!(notifications.notifications != null && notifications.notifications.size() > 0))
			return;
		for (NotificationItem l : notifications.notifications) {
			int notificationIdn = l.id + 11000;
			// Only the component and request code must match for AlarmManager.cancel, since
			// PendingIntent matching ignores extras; no extras are set here.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationIdn,
					new Intent(context, Notifications.class), 0);

			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);

			try {
				((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
						.cancel(notificationIdn);
			} catch (Exception ignored) {
			}

		}

	}

	@Override
	public void onReceive(Context context, Intent intent) {

		int notificationId = intent.getIntExtra("notification_id", 0);
		// A missing extra reads as 0, and a broadcast carrying 10201, the id
		// cancelNotificationAlarm targets, is also below this gate, so only item ids of 1 or more
		// are posted.
		if (notificationId > 11000) {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationItem noti = JsonHelper.getGson()
					.fromJson(intent.getStringExtra("notification"), NotificationItem.class);
			if (noti != null) {
				Intent intent1 = NotificationTargets.getTargetIntent(context, noti.target);
				intent1.putExtra("ClickedNotificationId", noti.id);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId,
						intent1, PendingIntent.FLAG_CANCEL_CURRENT);
				NotificationCompat.d_2 building = new NotificationCompat.d_2(context,
						"default");
				building.w.icon = R.drawable.ic_launcher_background;
				building.j(noti.title);
				building.d(noti.title);
				building.c(noti.text);
				building.f = pendingIntent;
				building.f(Notification.FLAG_AUTO_CANCEL, true);
				building.e(Notification.PRIORITY_HIGH);

				Notification notification = building.a();
				notificationManager.notify(notificationId, notification);
				NotificationsManager.getInstance().getEventQueue()
						.add(new NotificationEvent(noti.id, NotificationEvent.Type.Notified));
			}
		}

	}

	public static void createChannel(Context context) {
		// Channels exist only from Android O, so older versions need no setup.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// Create the NotificationChannel
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel("default", "Default",
					importance);
			mChannel.setDescription(context.getString(R.string.your_notification_text));
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(mChannel);

		}

	}

	public static void cancelNotificationAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, Notifications.class);
		intent.putExtra("notification_id", 10201);
		PendingIntent pendingIntent = PendingIntent
				.getBroadcast(context, 10201, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.cancel(pendingIntent);
		NotificationsManager.getInstance().refresh(context);
	}
}
