/*
 * Converts between nullable Long values and Day objects through Day's constructor and getMillis,
 * mapping null to null.
 */
package app.convert;

import app.time.Day;

public final class DurationConverters {

    public static Day toDuration(Long value) {
        return value == null ? null : new Day(value);
    }

    public static Long toMillis(Day day) {
        return day == null ? null : day.getMillis();
    }
}
