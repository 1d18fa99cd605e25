/*
 * Two constants, LEFT and RIGHT, each holding a lowercase string form. Parser.parse turns such a
 * string back into a constant, comparing case-insensitively. getEntries hands out an EnumEntries
 * list that is built once from values().
 */
package app.layout;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.text.StringsKt;

public enum HorizontalSide {
    LEFT("left"),
    RIGHT("right");

    /**
     * Built during class initialization, so getEntries returns the same list object on each call.
     */
    private static final EnumEntries<HorizontalSide> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Shared Parser instance; parse is static, so it can be called through this field or on Parser
     * directly.
     */
    public static final Parser Companion = new Parser();
    private final String value;

    HorizontalSide(String value) {
        this.value = value;
    }

    public static EnumEntries<HorizontalSide> getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class Parser {
        /**
         * Parse a [HorizontalSide] instance from a [value].
         *
         * @param value Enum value that should be parsed
         * @return [HorizontalSide] instance
         * @throws IllegalArgumentException if [value] is invalid
         */
        public static HorizontalSide parse(String value) {
            // A null input returns null and does not throw. Any other string must equal a value
            // ignoring case: "LEFT" and "Right" give LEFT and RIGHT, while "center" throws
            // IllegalArgumentException.
            if (value != null) {
                HorizontalSide[] entries = values();
                HorizontalSide result = null;

                // The first case-insensitive match ends the search; the two values differ, so at
                // most one can match.
                for (HorizontalSide entry : entries) {
                    if (StringsKt.equals(entry.getValue(), value, true)) {
                        result = entry;
                        break;
                    }
                }

                if (result == null) {
                    throw new IllegalArgumentException("Invalid value: " + value);
                } else {
                    return result;
                }
            } else {
                return null;
            }
        }
    }
}
