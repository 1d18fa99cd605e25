/*
 * Creates one process-wide GlossarySyncAdapter when the service is first created, and returns its
 * binder to each client that binds.
 */
package ir.caldenix.account.content;

import sync.GlossarySyncAdapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service to handle Glossary sync.
 */
public class GlossarySyncService extends Service {
    public static final Object lock = new Object();

    public static GlossarySyncAdapter syncAdapter = null;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Locking makes the null check and the creation atomic, so only one adapter is ever built.
        synchronized (lock) {
            if (syncAdapter == null) {
                syncAdapter = new GlossarySyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public final IBinder onBind(final Intent intent) {
        // Android calls onCreate before onBind, so syncAdapter is already set here.
        return syncAdapter.getSyncAdapterBinder();
    }
}
