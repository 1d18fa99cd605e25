/*
 * Binder proxy for the notification telemetry service; it passes the binder and descriptor to
 * BaseProxy.
 */
package app.telemetry2;

import android.os.IBinder;

import base.BaseProxy;

public final class NotificationTelemetryProxy extends BaseProxy {
    public NotificationTelemetryProxy(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
