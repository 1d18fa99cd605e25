/*
 * Converts between nullable epoch-millisecond Long values and Date objects, returning null for
 * null input either way.
 */
package app.convert;

import java.util.Date;

public final class DateConverters {

    public static Date toDate(Long timestamp) {
        return timestamp == null ? null : new Date(timestamp);
    }

    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
