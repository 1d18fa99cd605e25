package app.choice;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChoiceStyle {
    /**
     * The ints are stored unchanged and returned by getStyleAttr; reordering constants does not
     * change them.
     */
    TAP(2130968879),
    SELECT(2130968878),
    MATCH(2130968877);

    private final int styleAttr;
    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    ChoiceStyle(int styleAttr) {
        this.styleAttr = styleAttr;
    }

    public static EnumEntries<ChoiceStyle> getEntries() {
        return entries;
    }

    public final int getStyleAttr() {
        return this.styleAttr;
    }
}
