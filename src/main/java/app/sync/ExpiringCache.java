package app.sync;

import app.listeners.ActionHandler;
import app.network2.NetworkListener;

import ir.caldenix.app.ProjApp;

public final class ExpiringCache {
    public final long expiryMillis;
    public final NetworkListener cache;
    public final Object lock;
    public long lastFetchTime;
    public boolean fetching;

    public ExpiringCache(ProjApp app) {
        // 300000 ms is five minutes.
        this.expiryMillis = 300000L;
        // This instance reaches the handler before lock is assigned.
        ActionHandler onResult = new ActionHandler(this, 1);
        this.cache = new NetworkListener(app, onResult);
        this.lock = new Object();
    }

    /** While the app is in the foreground: a regained connection may start a sync. */
    public void start() {
        synchronized (lock) {
            if (fetching) return;
            fetching = true;
        }
        cache.getConnectivityManager().registerDefaultNetworkCallback(cache.getNetworkCallback());
    }

    /** In the background: connection changes are no longer followed. */
    public void stop() {
        synchronized (lock) {
            if (!fetching) return;
            fetching = false;
        }
        cache.getConnectivityManager().unregisterNetworkCallback(cache.getNetworkCallback());
    }
}
