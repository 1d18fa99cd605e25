/*
 * Three prompt kinds for a choice, with entries cached from values() when the class loads.
 */
package app.choice;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChoicePromptType {
    TEXT,
    AUDIO,
    PREFER_AUDIO;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ChoicePromptType> getEntries() {
        return entries;
    }
}
