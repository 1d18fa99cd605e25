/*
 * Service client for the client telemetry service, using service id 270. It keeps the Availability
 * passed as build options, sends an empty Bundle as request extras, reports itself always enabled
 * with a fixed minimum APK version and the full Features list, and wraps the bound IBinder in a
 * TelemetryProxy.
 */
package app.telemetry2;

import base.Features;
import common.Feature;
import internal.Availability;
import internal.BaseServiceClient;
import internal.ClientSettings;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class TelemetryClient extends BaseServiceClient {
    /**
     * Set from the builder's options argument; getRequestExtras calls getClass on it, so a null
     * value makes that method throw NullPointerException.
     */
    public final Availability callbacks;

    public TelemetryClient(Context activity, Looper looper, ClientSettings settings, Availability availability,
            GoogleApiClient.b_2 connectionCallbacks, GoogleApiClient.c_2 failedListener) {
        super(activity, looper, 270, settings, connectionCallbacks, failedListener);
        this.callbacks = availability;
    }

    @Override
    public final Bundle getRequestExtras() {
        Availability availability = this.callbacks;
        availability.getClass();

        // Returns a new empty Bundle on each call; nothing from the Availability is added.
        return new Bundle();
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean isServiceEnabled() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final Feature[] getApiFeatures() {
        return Features.all;
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        TelemetryProxy proxy;
        // A null binder gives null; a local object that is already a TelemetryProxy is reused, and
        // anything else is wrapped in a new proxy with the same descriptor.
        if (binder == null) {
            proxy = null;
        } else {
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
            if ((localInterface instanceof TelemetryProxy)) {
                proxy = ((TelemetryProxy) localInterface);
            } else {
                proxy = new TelemetryProxy(binder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
            }
        }
        return proxy;
    }
}
