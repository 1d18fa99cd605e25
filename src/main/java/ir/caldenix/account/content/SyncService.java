/*
 * Bound service that keeps one process-wide sync adapter holder, created on the first onCreate,
 * and returns its binder to every client that binds.
 */
package ir.caldenix.account.content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import lh.SyncAdapterHolder;

public class SyncService extends Service {
	public static final Object lock = new Object();
	public static SyncAdapterHolder syncAdapter = null;

	@Override
	public final void onCreate() {
		super.onCreate();
		// The shared lock ensures at most one holder is built.
		synchronized (lock) {
			if (syncAdapter == null) {
				syncAdapter = new SyncAdapterHolder(this.getApplicationContext());
			}
		}
	}

	@Override
	public final IBinder onBind(final Intent intent) {
		return syncAdapter.getSyncAdapterBinder();
	}
}
