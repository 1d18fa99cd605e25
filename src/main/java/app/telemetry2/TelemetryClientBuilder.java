/*
 * Creates a TelemetryClient for each build request, passing the context, looper, settings and
 * listeners through and casting the options to Availability, so options of any other type throw
 * ClassCastException.
 */
package app.telemetry2;

import internal.Availability;
import internal.ClientSettings;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public final class TelemetryClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 b(Context activity, Looper looper, ClientSettings settings,
            Object options, GoogleApiClient.b_2 callbacks, GoogleApiClient.c_2 failedListener) {
        return new TelemetryClient(activity, looper, settings, ((Availability) options), callbacks, failedListener);
    }
}
