/*
 * Reacts to connectivity and radio power broadcasts for an analytics context: it tracks whether
 * the active network is connected, tells the tracker when that state flips, and on radio power-up
 * either starts the dispatch service or queues a dispatch task on the tracker's scheduler. The
 * isRegistered and lastConnected flags are shared state: unregister clears both, so the next
 * connectivity broadcast after a fresh registration is compared against a disconnected baseline.
 * Each handler checks that the logger and tracker are initialized before use.
 */
package app.analytics;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import common.Preconditions;
import core.TaskScheduler;

/**
 * Detects connectivity change.
 */
public final class NetworkBroadcastReceiver extends BroadcastReceiver {

    /**
     * Source of the Android context, logger and tracker; never null, as the constructor checks.
     */
    public final AnalyticsContext context;

    /**
     * True if the network was connected at the last check.
     */
    public boolean lastConnected;

    /**
     * True if registered.
     */
    public boolean isRegistered;

    public NetworkBroadcastReceiver(final AnalyticsContext o) {
        Preconditions.notNull(o);
        context = o;
    }

    /**
     * Unregisters network broadcast receiver if it was registered.
     */
    public final void unregister() {
        // Makes repeat calls harmless; nothing is logged or unregistered when not registered.
        if (!isRegistered) {
            return;
        }
        AnalyticsContext.checkInitialized(context.logger);
        context.logger.logMessage("Unregistering connectivity change receiver");
        // Flags are reset before the platform call so the receiver counts as unregistered even if
        // that call throws.
        isRegistered = false;
        lastConnected = false;
        final Context context2 = context.context;
        try {
            context2.unregisterReceiver(this);
        } catch (IllegalArgumentException ex) {
            AnalyticsContext.checkInitialized(context.logger);
            context.logger.logException("Failed to unregister the network broadcast receiver", ex);
        }
    }

    /**
     * Returns whether the active network is connected.
     */
    public final boolean isConnected() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (SecurityException ex) {
            return false;
        }
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(final Context context2, final Intent intent) {
        final AnalyticsContext context = this.context;
        AnalyticsContext.checkInitialized(context.logger);
        final AnalyticsTracker tracker = context.tracker;
        AnalyticsContext.checkInitialized(tracker);

        final String action = intent.getAction();
        final AnalyticsLogger logger = context.logger;
        AnalyticsContext.checkInitialized(logger);
        logger.logValue(action, "NetworkBroadcastReceiver received action");
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            final boolean connected = isConnected();
            // Only a change is reported; for example, two broadcasts that both read connected
            // produce one report, for the first.
            if (lastConnected != connected) {
                lastConnected = connected;
                AnalyticsContext.checkInitialized(tracker);
                tracker.logValue(connected, "Network connectivity status changed");

                TaskScheduler scheduler = tracker.getTaskScheduler();
                io.sentry.android.replay.capture.j_2 task = new io.sentry.android.replay.capture.j_2(tracker, 1);
                scheduler.executor.submit(task);
            }
            return;
        }
        if ("com.google.analytics.RADIO_POWERED".equals(action)) {
            // Broadcasts carrying this extra are ignored.
            if (intent.hasExtra("s5.g0")) {
                return;
            }
            AnalyticsContext.checkInitialized(tracker);
            tracker.logMessage("Radio powered up");
            tracker.ensureInitialized();

            Context context3 = ((AnalyticsContext) tracker.owner).context;
            Preconditions.notNull(context3);
            // Whether the analytics receiver is registered is looked up once and cached
            Boolean cached = ReceiverCache.enabled;
            boolean receiverEnabled;
            // The registration check runs once; later broadcasts reuse the answer stored in the
            // static cache.
            if (cached != null) {
                receiverEnabled = cached;
            } else {
                receiverEnabled = ReceiverUtil.isRegistered(context3, "com.google.android.gms.analytics.AnalyticsReceiver", false);
                ReceiverCache.enabled = receiverEnabled;
            }
            // Both the receiver and the service must be declared for the service route; otherwise
            // the tracker dispatches through its own scheduler.
            if (receiverEnabled && ServiceUtil.isServiceRegistered(context3)) {
                Intent intent2 = new Intent("com.google.android.gms.analytics.ANALYTICS_DISPATCH");
                intent2.setComponent(new ComponentName(context3, "com.google.android.gms.analytics.AnalyticsService"));
                context3.startService(intent2);
            } else {
                tracker.ensureInitialized();
                TaskScheduler scheduler2 = tracker.getTaskScheduler();
                io.sentry.android.replay.capture.m_2 dispatchTask = new io.sentry.android.replay.capture.m_2(tracker, 1);
                scheduler2.executor.submit(dispatchTask);
            }
            return;
        }
        AnalyticsContext.checkInitialized(logger);
        // Any other action is only logged as a warning.
        logger.warnValue(action, "NetworkBroadcastReceiver received unknown action");
    }
}
