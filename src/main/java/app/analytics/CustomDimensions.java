/*
 * Holds custom dimension values keyed by index in a small map, copies them into another instance,
 * and renders them as text with each key prefixed by "dimension".
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import core.Dimensions;

public final class CustomDimensions extends Dimensions {
    public final HashMap dimensions = new HashMap(4);

    public CustomDimensions() {
    }

    /**
     * The target is cast to CustomDimensions, and any keys it already shares are overwritten.
     */
    @Override
    public final void copyTo(Dimensions dimensions2) {
        ((CustomDimensions) dimensions2).dimensions.putAll(this.dimensions);
    }

    @Override
    public final String toString() {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : (Set<Map.Entry>) this.dimensions.entrySet()) {
            String valueOf = String.valueOf(entry.getKey());
            // Key 3 becomes "dimension3"; a key with empty text gives plain "dimension".
            hashMap.put(valueOf.length() != 0 ? "dimension".concat(valueOf) : new String("dimension"), entry.getValue());
        }
        return Dimensions.format(0, hashMap);
    }
}
