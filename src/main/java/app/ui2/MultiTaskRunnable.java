package app.ui2;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

import app.analytics.EventCollector;
import app.analytics.EventListener;
import app.events.ListenerEvent;

import io.sentry.Sentry;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * One Runnable whose action is picked by kind; target must have the type that kind casts it to, or
 * run throws ClassCastException.
 */
public final class MultiTaskRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public MultiTaskRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            // Resets the back-press counter on the activity.
            case 0:
                ((RootActivity) target).backPressCount = 0;
                break;
            case 1:
                EventCollector collector = (EventCollector) target;
                EventListener.EventTime eventTime = collector.createEventTime();
                collector.sendEvent(eventTime, 1028, new ListenerEvent(eventTime));
                // Listeners are released only after the event has been sent.
                collector.listeners.release();
                break;
            case 2:
                ProfileInstaller.writeProfile((Context) target);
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
