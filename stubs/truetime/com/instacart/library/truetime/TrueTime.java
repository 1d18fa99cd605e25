// Stand-in for com.instacart.library.truetime.TrueTime of truetime-android (not served): an SNTP clock
// set up once and read as a static. Here the SNTP request to the given host goes through Kronos.
package com.instacart.library.truetime;

import android.content.Context;

import com.lyft.kronos.AndroidClockFactory;
import com.lyft.kronos.KronosClock;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;

public class TrueTime {
    private static final TrueTime INSTANCE = new TrueTime();
    private static volatile Long offsetMs;

    private float rootDelayMax = 100f;
    private String ntpHost = "1.us.pool.ntp.org";
    private Context context;

    public static TrueTime build() {
        return INSTANCE;
    }

    public static boolean isInitialized() {
        return offsetMs != null;
    }

    /** The server time; throws IllegalStateException before a successful initialize(). */
    public static Date now() {
        Long offset = offsetMs;
        if (offset == null) {
            throw new IllegalStateException("You need to call init() on TrueTime at least once.");
        }
        return new Date(System.currentTimeMillis() + offset);
    }

    public static void clearCachedInfo() {
        offsetMs = null;
    }

    public TrueTime withSharedPreferencesCache(Context context) {
        this.context = context;
        return this;
    }

    public TrueTime withNtpHost(String ntpHost) {
        this.ntpHost = ntpHost;
        return this;
    }

    public TrueTime withRootDelayMax(float rootDelayMax) {
        this.rootDelayMax = rootDelayMax;
        return this;
    }

    public TrueTime withLoggingEnabled(boolean enabled) {
        return this;
    }

    /** Asks the host for the time; an unanswered request throws IOException. */
    public void initialize() throws IOException {
        KronosClock clock = AndroidClockFactory.createKronosClock(context, null, Collections.singletonList(ntpHost));
        try {
            if (!clock.sync()) {
                throw new IOException("No answer from " + ntpHost);
            }
            Long ntpTime = clock.getCurrentNtpTimeMs();
            if (ntpTime == null) {
                throw new IOException("No answer from " + ntpHost);
            }
            offsetMs = ntpTime - System.currentTimeMillis();
        } finally {
            clock.shutdown();
        }
    }
}
