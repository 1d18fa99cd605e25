/*
 * Creates a NotificationTelemetryClient for each build request, passing the context, looper,
 * settings and listeners through unchanged with the fixed service id 449; it ignores the options
 * argument.
 */
package app.telemetry2;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import internal.ClientSettings;

public final class NotificationTelemetryClientBuilder extends com.google.android.gms.common.api.a_2.a_3 {
    @Override
    public final com.google.android.gms.common.api.a_2.f_2 b(Context activity, Looper looper, ClientSettings settings,
            Object options, GoogleApiClient.b_2 callbacks, GoogleApiClient.c_2 failedListener) {
        return new NotificationTelemetryClient(activity, looper, 449, settings, callbacks, failedListener);
    }
}
