/*
 * Lazily creates one process-wide task executor on the first request, using the given Context only
 * for that first creation.
 */
package app.analytics;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
    public static volatile TaskExecutor executor;

    public static ExecutorService getExecutor(Context context) {
        // In this double-checked locking, the volatile field lets the unlocked read see a fully
        // built executor. The second check under the lock stops two threads from both creating
        // one.
        if (executor == null) {
            synchronized (ExecutorHolder.class) {
                if (executor == null) {
                    executor = new TaskExecutor(context,
                            TimeUnit.MILLISECONDS, new LinkedBlockingQueue(), new ExecutorThreadFactory());
                }
            }
        }
        return executor;
    }
}
