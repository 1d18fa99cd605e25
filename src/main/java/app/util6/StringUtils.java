/*
 * Null-safe lower-casing and trimming; null becomes an empty string, and Locale.ENGLISH gives the
 * same result under any default locale.
 */
package app.util6;

import java.util.Locale;

public final class StringUtils {

    public static String toLowerCase(String str) {
        return str != null ? str.toLowerCase(Locale.ENGLISH) : "";
    }

    public static String normalize(String str) {
        // Lower-cases, then trims: "  AbC " becomes "abc".
        return toLowerCase(str).trim();
    }
}
