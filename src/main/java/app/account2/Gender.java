/*
 * Maps two genders to integer codes taken from declaration order, so Male is 0 and Female is 1,
 * and turns a code back into its constant by a linear search of the entries.
 */
package app.account2;

import java.util.NoSuchElementException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Gender {
    Male,
    Female;

    public static final GenderCompanion Companion = new GenderCompanion();
    private static final EnumEntries<Gender> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * The code is the ordinal, so reordering the constants changes every code already stored
     * elsewhere.
     */
    private final int value = ordinal();

    public static final class GenderCompanion {
        public static Gender findByValue(int i) {
            for (Gender gender : Gender.getEntries()) {
                if (gender.getValue() == i) {
                    return gender;
                }
            }
            // Reached for any code outside 0..1, for example findByValue(2), instead of returning
            // null.
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
    }

    public static final Gender fromValue(int i) {
        Companion.getClass();
        return GenderCompanion.findByValue(i);
    }

    public static EnumEntries<Gender> getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }
}
