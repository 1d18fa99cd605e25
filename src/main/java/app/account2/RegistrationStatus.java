/*
 * Maps four registration states to fixed integer codes 1 to 4 and finds a constant again by
 * scanning the entries in declaration order, returning the first one whose value matches the code.
 */
package app.account2;

import java.util.NoSuchElementException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RegistrationStatus {
    DISALLOWED(1),
    MOBILE_REGISTRATION_REQUIRED(2),
    ALLOWED(3),
    REGISTERED(4);

    public static final RegistrationStatusCompanion Companion = new RegistrationStatusCompanion();
    private static final EnumEntries<RegistrationStatus> $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Codes are set explicitly and do not follow the ordinal: DISALLOWED has ordinal 0 but value
     * 1.
     */
    private final int value;

    public static final class RegistrationStatusCompanion {
        public static RegistrationStatus findByValue(int i) {
            for (RegistrationStatus registrationStatus : RegistrationStatus.getEntries()) {
                if (registrationStatus.getValue() == i) {
                    return registrationStatus;
                }
            }
            // Any unmatched code, such as 0 or 5, ends here with an exception rather than a null
            // result.
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
    }

    RegistrationStatus(int i) {
        this.value = i;
    }

    public static final RegistrationStatus fromValue(int i) {
        Companion.getClass();
        return RegistrationStatusCompanion.findByValue(i);
    }

    public static EnumEntries<RegistrationStatus> getEntries() {
        return $ENTRIES;
    }

    public final int getValue() {
        return this.value;
    }
}
