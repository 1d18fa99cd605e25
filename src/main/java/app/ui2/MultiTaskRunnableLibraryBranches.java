package app.ui2;

import app.analytics.EventCollector;
import app.analytics.EventListener;
import app.events.ListenerEvent;

import io.sentry.Sentry;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Kind 1 and the default kind of [MultiTaskRunnable], moved unchanged: media3's analytics collector release and
 * Sentry's cleanup of old profiling traces, library internals that R8 merged into the class. Nothing in the app
 * posts these kinds, so the file is kept out of the build (README, "Kept out").
 */
final class MultiTaskRunnableLibraryBranches {
    static void run(int kind, Object target) {
        switch (kind) {
            case 1:
                EventCollector collector = (EventCollector) target;
                EventListener.EventTime eventTime = collector.createEventTime();
                collector.sendEvent(eventTime, 1028, new ListenerEvent(eventTime));
                // Listeners are released only after the event has been sent.
                collector.listeners.release();
                break;
            default:
                // Deletes the files last modified more than five minutes before Sentry.e.
                File[] files = ((File) target).listFiles();
                // listFiles returns null when target is not a directory or cannot be read, so
                // nothing is deleted then.
                if (files != null) {
                    for (File file : files) {
                        long lastModified = file.lastModified();
                        // Five minutes is 300000 ms.
                        long toMillis = TimeUnit.MINUTES.toMillis(5L);
                        if (lastModified < Sentry.e - toMillis) {
                            io.sentry.util.FileUtils.deleteRecursively(file);
                        }
                    }
                }
        }
    }
}
