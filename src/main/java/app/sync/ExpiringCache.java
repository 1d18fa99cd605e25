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
        ExpiringCache _this = this;
        // This instance reaches the handler before lock is assigned.
        ActionHandler onResult = new ActionHandler(_this, 1);
        this.cache = new NetworkListener(app, onResult);
        this.lock = new Object();
    }

}
