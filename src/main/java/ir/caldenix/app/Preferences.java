package ir.caldenix.app;

import android.content.Context;
import android.preference.PreferenceManager;

import ir.caldenix.base.app.AppContext;

/**
 * The server-corrected clock: the difference between the server's clock and this device's, once
 * learnt, is kept in the default preferences under "server_time_offset".
 */
public final class Preferences {
    public static final String SERVER_TIME_OFFSET = "server_time_offset";

    private Preferences() {
    }

    /** The server time in milliseconds plus delta, or null while no offset has been stored. */
    public static Long getLong(long delta) {
        Context context = AppContext.context;
        if (context == null) return null;
        android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!preferences.contains(SERVER_TIME_OFFSET)) return null;
        return System.currentTimeMillis() + preferences.getLong(SERVER_TIME_OFFSET, 0L) + delta;
    }
}
