/*
 * Three issue severities, with their entries cached once in a Kotlin EnumEntries list.
 */
package app.diagnostics;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN;

    private static final EnumEntries<Severity> ENTRIES =
            EnumEntriesKt.enumEntries(values());
}
