/*
 * Holds a static API descriptor named ClientTelemetry.API that uses TelemetryClientBuilder to
 * create clients; the constructor passes its context, activity, API, options and settings to the
 * superclass unchanged.
 */
package app.telemetry2;

import android.app.Activity;
import android.content.Context;

public final class TelemetryApi extends com.google.android.gms.common.api.b_2 {
    public static final com.google.android.gms.common.api.a_2 TELEMETRY_API = new com.google.android.gms.common.api.a_2(
            "ClientTelemetry.API", new TelemetryClientBuilder(), new com.google.android.gms.common.api.a_2.g_2());

    public TelemetryApi(Context context, Activity activity, com.google.android.gms.common.api.a_2 api,
            com.google.android.gms.common.api.a_2.d_2 options, com.google.android.gms.common.api.b_2.a_2 settings) {
        super(context, activity, api, options, settings);
    }
}
