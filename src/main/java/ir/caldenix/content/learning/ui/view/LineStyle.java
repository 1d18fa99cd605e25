/*
 * Lists three line styles, each paired with an integer xmlValue (NONE 0, SOLID 1, DOTTED 2).
 * getEntries returns the constants as an EnumEntries list built once from values().
 */
package ir.caldenix.content.learning.ui.view;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LineStyle {
    NONE(0),
    SOLID(1),
    DOTTED(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    public static final LineStyleCompanion Companion = new LineStyleCompanion();
    private final int xmlValue;

    LineStyle(int xmlValue) {
        this.xmlValue = xmlValue;
    }

    public static EnumEntries<LineStyle> getEntries() {
        return $ENTRIES;
    }

    public final int getXmlValue() {
        return this.xmlValue;
    }

    public static final class LineStyleCompanion { }
}
