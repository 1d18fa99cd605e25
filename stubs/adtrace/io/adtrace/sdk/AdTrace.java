// Stand-in for the AdTrace attribution SDK (io.adtrace.sdk.AdTrace), which no registry serves.
// Written from the app's calls only. It sends nothing: it keeps the config, the session state and the
// tracked events in memory, and gives the device a local id (kept in SharedPreferences) as its adid.
package io.adtrace.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class AdTrace {
    private static AdTraceConfig config;
    private static String adid;
    private static boolean resumed;
    private static final List<AdTraceEvent> events = new ArrayList<>();
    private static final List<Uri> openedUrls = new ArrayList<>();

    private AdTrace() {
    }

    public static synchronized void onCreate(AdTraceConfig adTraceConfig) {
        config = adTraceConfig;
        SharedPreferences prefs = adTraceConfig.getContext()
                .getSharedPreferences("adtrace_local", Context.MODE_PRIVATE);
        adid = prefs.getString("adid", null);
        if (adid == null) {
            adid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("adid", adid).apply();
        }
    }

    public static synchronized void onResume() {
        resumed = true;
    }

    public static synchronized void onPause() {
        resumed = false;
    }

    public static synchronized void trackEvent(AdTraceEvent event) {
        if (config == null || event == null) {
            return;
        }
        events.add(event);
    }

    public static synchronized void appWillOpenUrl(Uri url, Context context) {
        if (url != null) {
            openedUrls.add(url);
        }
    }

    /** The local id of this install, or null before {@link #onCreate}. */
    public static synchronized String getAdid() {
        return adid;
    }

    /** Events tracked since start (kept locally, never sent). */
    public static synchronized List<AdTraceEvent> getTrackedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
