/*
 * Guard helpers: each checks one condition and, on failure, throws an unchecked exception; on
 * success it returns nothing or hands back the value so a call can wrap an expression. Null checks
 * throw NullPointerException, argument checks IllegalArgumentException and state checks
 * IllegalStateException.
 */
package common;

import android.text.TextUtils;

/** Argument and state checks that throw at once when a caller breaks a rule. */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }

    /**
     * The message may be any object and is turned into text only on failure, through
     * String.valueOf, so a null message yields the text "null".
     */
    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static <T> T notNull(T reference) {
        return checkNotNull(reference);
    }

    public static <T> T notNull(T reference, Object message) {
        return checkNotNull(reference, message);
    }

    public static <T> T requireNonNull(T reference, Object message) {
        return checkNotNull(reference, message);
    }

    /**
     * TextUtils.isEmpty is true for null and for length zero, so null fails here with
     * IllegalArgumentException; a string of spaces passes.
     */
    public static String checkNotEmpty(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return text;
    }

    public static String checkNotEmpty(String text, Object message) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return text;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static void isTrue(boolean expression) {
        checkArgument(expression);
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Unlike the other message overloads, the message comes first here.
     */
    public static void checkState(String message, boolean expression) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * Takes the same arguments as checkState(String, boolean) but throws IllegalArgumentException.
     */
    public static void check(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
