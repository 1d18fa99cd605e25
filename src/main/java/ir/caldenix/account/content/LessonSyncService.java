/*
 * Creates one process-wide LessonSyncAdapter when the service is first created, and returns its
 * binder to each client that binds.
 */
package ir.caldenix.account.content;

import sync.LessonSyncAdapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service to handle Lesson sync.
 */
public class LessonSyncService extends Service {
    public static final Object lock = new Object();

    public static LessonSyncAdapter syncAdapter = null;

    @Override
    public final void onCreate() {
        super.onCreate();
        // The lock keeps concurrent creations from each seeing null and building separate
        // adapters.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new LessonSyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        // Because onCreate always runs before onBind, syncAdapter is non-null here.
        return syncAdapter.getSyncAdapterBinder();
    }
}
