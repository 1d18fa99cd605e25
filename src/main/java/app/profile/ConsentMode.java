/*
 * A three-valued mode enum that keeps a cached entry list, built once from values(), so getEntries
 * returns the same list on every call instead of a new copy.
 */
package app.profile;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ConsentMode {
    CONSENT,
    RETRIEVER,
    NONE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ConsentMode> getEntries() { return $ENTRIES; }
}
