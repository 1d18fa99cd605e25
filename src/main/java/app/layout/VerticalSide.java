/*
 * Two constants, TOP and BOTTOM, each holding a lowercase string form. Parser.parse maps such a
 * string back to a constant, comparing case-insensitively. getEntries hands out a cached
 * EnumEntries list built from values().
 */
package app.layout;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.text.StringsKt;

public enum VerticalSide {
    TOP("top"),
    BOTTOM("bottom");

    /**
     * Created once during class initialization; getEntries returns this same instance each time.
     */
    private static final EnumEntries<VerticalSide> $ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * Shared Parser instance; because parse is static, it also works when called on Parser itself.
     */
    public static final Parser Companion = new Parser();
    private final String value;

    VerticalSide(String value) {
        this.value = value;
    }

    public static EnumEntries<VerticalSide> getEntries() {
        return $ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }

    public static final class Parser {
        /**
         * Parse a [VerticalSide] instance from a [value].
         *
         * @param value Enum value that should be parsed
         * @return [VerticalSide] instance
         * @throws IllegalArgumentException if [value] is invalid
         */
        public static VerticalSide parse(String value) {
            // A null input yields null rather than an exception. Otherwise the text must match
            // ignoring case: "Top" gives TOP and "BOTTOM" gives BOTTOM, while "middle" throws
            // IllegalArgumentException.
            if (value != null) {
                VerticalSide[] entries = values();
                VerticalSide result = null;

                // Stops at the first match; with distinct values, at most one entry can match.
                for (VerticalSide entry : entries) {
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
