/*
 * Binder proxy for the telemetry service; it passes the binder and descriptor to BaseProxy.
 */
package app.telemetry2;

import android.os.IBinder;

import base.BaseProxy;

public final class TelemetryProxy extends BaseProxy {
    public TelemetryProxy(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
