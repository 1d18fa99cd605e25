/*
 * Service client for the client notification telemetry service. It names the interface descriptor
 * and start action, reports itself always enabled with a fixed minimum APK version and the full
 * Features list, and wraps the bound IBinder in a NotificationTelemetryProxy.
 */
package app.telemetry2;

import base.Features;
import common.Feature;
import connection.ConnectionCallbacks;
import connection.ConnectionFailedListener;
import internal.BaseServiceClient;
import internal.ClientSettings;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

public final class NotificationTelemetryClient extends BaseServiceClient {
    public NotificationTelemetryClient(Context activity, Looper looper, int serviceId, ClientSettings settings,
            ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        super(activity, looper, serviceId, settings, callbacks, failedListener);
    }

    @Override
    public final String getServiceDescriptor() {
        // Must stay identical to the descriptor in createServiceInterface, which uses the same
        // string to look up and tag the proxy.
        return "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.notification.service.START";
    }

    @Override
    public final boolean isServiceEnabled() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 253600000;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return Features.all;
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        NotificationTelemetryProxy proxy;
        // A null binder yields a null interface rather than a proxy.
        if (binder == null) {
            proxy = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
            // queryLocalInterface returns an in-process object registered under the descriptor,
            // and it is reused when it is already a proxy; in any other case, as with a remote
            // binder, a new proxy wraps the binder.
            if ((localInterface instanceof NotificationTelemetryProxy)) {
                proxy = ((NotificationTelemetryProxy) localInterface);
            } else {
                proxy = new NotificationTelemetryProxy(binder, "com.google.android.gms.common.internal.service.IClientNotificationTelemetryService");
            }
        }
        return proxy;
    }
}
