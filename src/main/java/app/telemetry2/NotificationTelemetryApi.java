/*
 * Builds one static API descriptor named ClientNotification.API around
 * NotificationTelemetryClientBuilder. Each instance passes that descriptor to the superclass
 * constructor with fixed options and settings and a null second argument.
 */
package app.telemetry2;

import android.content.Context;

public final class NotificationTelemetryApi extends com.google.android.gms.common.api.b_2 {
    public static final com.google.android.gms.common.api.a_2 NOTIFICATION_API;

    static {
        NOTIFICATION_API = new com.google.android.gms.common.api.a_2("ClientNotification.API",
                new NotificationTelemetryClientBuilder(), new com.google.android.gms.common.api.a_2.g_2());
    }

    public NotificationTelemetryApi(Context activity) {
        super(activity, null, NOTIFICATION_API, com.google.android.gms.common.api.a_2.d_2.f,
                com.google.android.gms.common.api.b_2.a_2.c);
    }
}
