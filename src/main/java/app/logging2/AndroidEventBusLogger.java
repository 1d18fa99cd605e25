/*
 * Sends EventBus log calls to Android's Log under the tag "EventBus". It maps java.util.logging
 * levels to Log priorities and drops messages logged at Level.OFF. A static check records whether
 * android.util.Log can be loaded.
 */
package app.logging2;

import org.greenrobot.eventbus.Logger;

import android.util.Log;

import java.util.logging.Level;

public final class AndroidEventBusLogger implements Logger {
    public static final boolean ANDROID_LOG_AVAILABLE;
    /**
     * The thresholds follow java.util.logging values. Below 500 gives 2 (VERBOSE), 500 to 799
     * gives 3 (DEBUG), 800 (INFO) gives 4, 900 (WARNING) gives 5, and 1000 (SEVERE) or above gives
     * 6 (ERROR); for example, FINE (500) maps to 3.
     */
    public static int toAndroidPriority(Level level) {
        int priorityValue = level.intValue();
        if (priorityValue < 800) {
            if (priorityValue < 500) {
                return 2;
            } else {
                return 3;
            }
        }
        if (priorityValue < 900) {
            return 4;
        }
        if (priorityValue < 1000) {
            return 5;
        } else {
            return 6;
        }
    }

    @Override
    public final void log(Level level,String msg) {
        // Level.OFF has the largest intValue and would otherwise be logged at 6, so it is filtered
        // out first.
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), "EventBus", msg);
        }
    }

    @Override
    public final void log(Level level,String msg, Throwable th) {
        if (level != Level.OFF) {
            Log.println(toAndroidPriority(level), "EventBus", msg + '\n' + Log.getStackTraceString(th));
        }
    }

    static {
        boolean result = false;
        try {
            Class.forName("android.util.Log");
            result = true;
        } catch (ClassNotFoundException th) {
        }
        ANDROID_LOG_AVAILABLE = result;
    }
}
