package app.analytics;

import common.Preconditions;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * Helper class to manage refresh policy for container class.
 *
 */
public final class RefreshPolicy {
    public final Context context;
    public final String containerId;
    public final Random random;

    /**
     * Creates the refresh policy.
     *
     * @param context   The Android context.
     * @param container The name of the container.
     */
    public RefreshPolicy(Context context, String container) {
        Random random = new Random();
        Preconditions.checkNotNull(context);
        this.context = context;
        Preconditions.checkNotNull(container);
        this.containerId = container;
        this.random = random;
    }

    /**
     * Returns random delay for the next container refresh.
     *
     * @param min is the delay in milliseconds when no request was forbidden.
     * @param max is the delay in milliseconds that forbidden requests approach.
     * @return random delay for next refresh.
     */
    public long nextRandomDelay(long min, long max) {
        SharedPreferences prefs = getPreferences();
        // Stored counts below zero are clamped to 0, so the ratio stays between 0 and 1.
        long totalForbidden = Math.max(0, prefs.getLong("FORBIDDEN_COUNT", 0));
        long totalSuccesful = Math.max(0, prefs.getLong("SUCCESSFUL_COUNT", 0));
        // Most forbidden requests - longest delay.
        long delay = min + (long) ((float) totalForbidden / (totalForbidden + totalSuccesful + 1) * (max - min));
        // The +1 avoids dividing by zero when both counts are 0; delay is then min. Example: min
        // 1000, max 5000, 3 forbidden, 0 successful gives 1000 + 3/4 * 4000 = 4000. nextFloat is
        // in [0, 1), so the result lies in [0, delay) and can be below min.
        return (long) (this.random.nextFloat() * delay);
    }

    public SharedPreferences getPreferences() {
        // Each container id gets its own preferences file, so counts never mix between containers.
        String preferenceName = "v5_gtmContainerRefreshPolicy_" + this.containerId;
        return this.context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }
}
