/*
 * Creates each scheduler thread with the same fixed name.
 */
package app.analytics;

import java.util.concurrent.ThreadFactory;

public final class SchedulerThreadFactory implements ThreadFactory {
    public Thread newThread(Runnable r) {
        return new Thread(r, "google-tag-manager-scheduler-thread");
    }
}
