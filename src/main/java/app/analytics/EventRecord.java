/*
 * Records an analytics event whose category and action must be non-empty, with its parameters
 * copied into a new map at construction.
 */
package app.analytics;

import common.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class EventRecord {

    public final String category;
    public final String action;
    public final boolean enabled;
    /**
     * Unlike the other fields, the timestamp is not final and can be changed after construction.
     */
    public long timestampMillis;
    public final Map parameters;

    public EventRecord(String category, String action, boolean enabled, long timestampMillis, Map parameters) {
        Preconditions.checkNotEmpty(category);
        Preconditions.checkNotEmpty(action);
        this.category = category;
        this.action = action;
        this.enabled = enabled;
        this.timestampMillis = timestampMillis;
        // A null map becomes the shared read-only empty map, so parameters is never null.
        if (parameters != null)
            this.parameters = new HashMap<>(parameters);
        else this.parameters = Collections.emptyMap();
    }
}
