package ir.caldenix.content.learning.ui.view;

import Dc.a_2;
import Dc.b_2;

public enum LineStyle {
    /**
     * Each constant carries a fixed int through getXmlValue; reordering constants leaves these
     * numbers unchanged, unlike ordinal().
     */
    NONE(0),
    SOLID(1),
    DOTTED(2);

    private static final a_2 $ENTRIES = b_2.b(values());
    public static final LineStyleCompanion Companion = new LineStyleCompanion();
    private final int xmlValue;

    LineStyle(int xmlValue) {
        this.xmlValue = xmlValue;
    }

    public static a_2<LineStyle> getEntries() {
        return $ENTRIES;
    }

    public final int getXmlValue() {
        return this.xmlValue;
    }

    public static final class LineStyleCompanion { }
}
