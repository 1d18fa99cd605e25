/*
 * Pairs each choice style with a theme attribute id from R.attr, read back through getStyleAttr.
 * Entries caches the three constants in declaration order.
 */
package app.choice;

import ir.caldenix.R;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChoiceStyle {
    TAP(R.attr.choiceTapStyle),
    SELECT(R.attr.choiceSelectStyle),
    MATCH(R.attr.choiceMatchStyle);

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
