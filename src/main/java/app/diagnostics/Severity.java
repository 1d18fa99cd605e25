package app.diagnostics;

import enums.EnumEntries;
import enums.EnumEntriesKt;

public enum Severity {
    WARNING,
    ERROR,
    HIDDEN;

    /**
     * Built once from values(), in declaration order.
     */
    private static final EnumEntries<Severity> ENTRIES =
            EnumEntriesKt.enumEntries(values());
}
