/*
 * On each broadcast that finds the device connected per NetworkUtils, starts a background TrueTime
 * sync and flushes the pending notification events. The static running flag lets only one
 * TimeSyncTask run at a time. requestTimeSync claims the flag with compareAndSet, and the task
 * clears it when it finishes or is cancelled, so a request made during a sync starts no second
 * task.
 */
package ir.caldenix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.instacart.library.truetime.TrueTime;

import ir.caldenix.data.NotificationsManager;
import ir.caldenix.helpers.NetworkUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Listens for network changes to synchronize current time via ntp.
 */
public class NetworkReceiver extends BroadcastReceiver {

	public static AtomicBoolean running = new AtomicBoolean(false);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtils.isConnected(context)) {
			// The application context is passed because the task outlives this receiver call.
			requestTimeSync(context.getApplicationContext());
			if (NotificationsManager.getInstance() != null)
				NotificationsManager.getInstance().getEventQueue().sendPending();

		}
	}

	public static void requestTimeSync(Context context) {
		if (running.compareAndSet(false, true)) {
			new TimeSyncTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	public static class TimeSyncTask extends AsyncTask<Void, Void, Boolean> {


		public Context context;

		public void clearRunningFlag() {
			running.set(false);
		}

		public TimeSyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			return performTimeSync();
		}

		public Boolean performTimeSync() {
			// Hosts are tried only when TrueTime.c() returns false; otherwise the result is false
			// and onPostExecute skips onTimeSynced.
			if (!TrueTime.c()) {
				// try the default host first, then the public ntp pool
				if (trySyncWithHost(context, null) || trySyncWithHost(context, "pool.ntp.org"))
					return true;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean isSynced) {
			if (isSynced && NotificationsManager.getInstance() != null) {
				NotificationsManager.getInstance().onTimeSynced();
			}
			// The flag is cleared even after a failed sync, so the next broadcast can start a new
			// one.
			clearRunningFlag();
		}

		@Override
		protected void onCancelled(Boolean success) {
			clearRunningFlag();
		}

		/**
		 * Returns the value of TrueTime.c() read after the attempt; any exception leaves the
		 * result false, so the caller moves on to the next host.
		 */
		public final boolean trySyncWithHost(Context context, String host) {
			boolean suc = false;
			try {
				TrueTime.b.e(500F).f(500F);
				synchronized (TrueTime.b) {
					TrueTime.g = 3000;
					TrueTime.h = 30000;
					TrueTime.c.a = context.getApplicationContext().getSharedPreferences(
							"com.instacart.library.truetime.shared_preferences", 0);
					if (!e.l.c.a.a(host))
						TrueTime.b.a = host;
				}
				TrueTime.b.b();
				suc = TrueTime.c();
			} catch (Exception e) {
			}
			return suc;
		}
	}

}
