/*
 * Android service that creates one shared SyncAdapter on its first onCreate and returns that
 * adapter's binder to every bind request.
 */
package ir.caldenix.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sync.SyncAdapter;

public class SyncService extends Service {
    public static final Object lock = new Object();
    public static SyncAdapter syncAdapter = null;

    @Override
    public final void onCreate() {
        super.onCreate();
        // The lock stops two service instances from both building an adapter; later instances
        // reuse the static one.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new SyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
