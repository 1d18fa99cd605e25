/*
 * Decides whether a feature's remote message should be displayed, and records the last seen
 * message id for each feature key. Each key gets one cached tracker, which loads its seen id from
 * shared preferences when it is created. markSeen writes the id back; the session and launch flags
 * live only in memory.
 */
package app.feature;

import android.content.Context;
import android.content.SharedPreferences;

import ir.caldenix.base.app.AppContext;

import java.util.HashMap;

import app.remoteconfig.MessageAutoDisplay;
import app.remoteconfig.Message;

public final class FeatureMessageTracker {
    public static final SharedPreferences prefs = AppContext.context.getSharedPreferences("feature_message_preferences", Context.MODE_PRIVATE);
    /**
     * Synchronized on the map itself in forKey. forKey only ever adds entries, so a tracker and
     * its flags stay for as long as the map holds them.
     */
    public static final HashMap<String, FeatureMessageTracker> instances = new HashMap<>();
    public final String featureKey;
    public int seenVersion;
    public boolean sessionShown;
    public boolean launchShown;
    /** Whether the feature's badge shows; the feature's screen clears it when it opens. */
    public boolean showBadge = true;

    public FeatureMessageTracker(String featureKey) {
        this.featureKey = featureKey;
        // A key that was never stored reads as 0, so under ONCE a message whose id is 0 already
        // counts as seen.
        seenVersion = prefs.getInt(featureKey, 0);
    }

    /**
     * Returns true if the message should be shown.
     */
    public static boolean shouldShow(String key, Message message2, MessageAutoDisplay display) {
        if (message2 == null) return false;
        if (display == null) return false;

        FeatureMessageTracker tracker = forKey(key);
        switch (display) {
            case ONCE:
                // Example: with seenVersion 3 and message id 4 this returns true; after
                // markSeen(4) it returns false until a message with another id arrives.
                return tracker.seenVersion != message2.getId();
            case ONCE_PER_SESSION:
                return tracker.seenVersion != message2.getId() || !tracker.sessionShown;
            case ALWAYS:
                return tracker.seenVersion != message2.getId() || !tracker.launchShown;
            default:
                return false;
        }
    }

    public static FeatureMessageTracker forKey(String key) {
        synchronized (instances) {
            FeatureMessageTracker tracker = instances.get(key);
            if (tracker == null) {
                tracker = new FeatureMessageTracker(key);
                instances.put(key, tracker);
            }
            return tracker;
        }
    }

    public final void markSeen(int version) {
        // commit() writes synchronously, so the id is stored before the in-memory fields change.
        prefs.edit().putInt(featureKey, version).commit();
        seenVersion = version;

        sessionShown = true;
        launchShown = true;
    }
}
