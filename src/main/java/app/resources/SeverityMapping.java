/*
 * Lookup table from VersionRequirement.Level ordinals to case numbers 1 to 3, used when switching
 * on a level.
 */
package app.resources;

import app.metadata.VersionRequirement;

public final class SeverityMapping {
    // Maps each requirement level's ordinal to its switch case index
    public static final int[] $SwitchMap$app$metadata$VersionRequirement$Level;

    static {
        int[] ordinals = new int[VersionRequirement.Level.values().length];
        // Each slot is set in its own try, so a level constant missing at runtime leaves that slot
        // at 0 instead of failing class initialization.
        try {
            ordinals[VersionRequirement.Level.WARNING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[VersionRequirement.Level.ERROR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            ordinals[VersionRequirement.Level.HIDDEN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$app$metadata$VersionRequirement$Level = ordinals;
    }
}
