package app.analytics;

import android.util.Log;

/**
 * Log utils.
 */
public final class LogUtils {
    private static final String TAG = "GoogleTagManager";

    /**
     * Checks whether a component has reached a particular log level.
     *
     * @param level is one of the {@link Log} levels.
     * @return true if the level is loggable, otherwise false.
     */
    public static final boolean isLoggable(int level) {
        // Uses Android's per-tag level for the fixed tag, so all callers share one threshold.
        if (!Log.isLoggable(TAG, level))
            return false;
        return true;
    }
}
