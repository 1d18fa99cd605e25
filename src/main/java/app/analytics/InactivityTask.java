/*
 * Acts as a delayed task that runs its timeout on the worker thread and disconnects the analytics
 * service connection if it is still connected.
 */
package app.analytics;

import tracking.ThreadChecks;

/**
 * Manages inactivity disconnect.
 */
public final class InactivityTask extends DelayedTask {
    public final AnalyticsServiceConnection connection;

    @Override
    public void onTimeout() {
        ThreadChecks.checkWorkerThread();
        AnalyticsServiceConnection connection = this.connection;
        // A connection that is already closed is left alone, so a late timeout logs nothing.
        if (!connection.isConnected()) {
            return;
        }
        connection.logStatus("Inactivity, disconnecting from device AnalyticsService");
        connection.disconnect();
    }

    public InactivityTask(AnalyticsServiceConnection analyticsServiceConnection, AnalyticsContext analyticsContext) {
        super(analyticsContext);
        this.connection = analyticsServiceConnection;
    }
}
