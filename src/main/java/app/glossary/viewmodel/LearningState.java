/*
 * Four states of a word's learning status; $ENTRIES is built once from values() and returned by
 * getEntries.
 */
package app.glossary.viewmodel;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LearningState {
    UNAVAILABLE,
    LOADING,
    NOT_LEARNING,
    LEANING;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LearningState> getEntries() {
        return $ENTRIES;
    }
}
