/*
 * Shares one single-threaded scheduled executor, wrapped so that callers cannot change its
 * configuration.
 */
package app.analytics;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class SchedulerHolder {
    public static final ScheduledExecutorService scheduler =
            Executors.unconfigurableScheduledExecutorService(
                    Executors.newScheduledThreadPool(1, new SchedulerThreadFactory()));
}
