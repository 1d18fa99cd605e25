// Stand-in for com.instacart.library.truetime.SntpClient of truetime-android (not served): holds the
// last SNTP answer, the server time and the device uptime at which it arrived, in milliseconds.
package com.instacart.library.truetime;

import java.util.concurrent.atomic.AtomicLong;

public class SntpClient {
    private final AtomicLong sntpTime = new AtomicLong();
    private final AtomicLong deviceUptime = new AtomicLong();

    public AtomicLong getSntpTime() {
        return sntpTime;
    }

    public AtomicLong getDeviceUptime() {
        return deviceUptime;
    }
}
