package diagnostics;

import logging.AppLog;

public final class LogHelper {
    private LogHelper() {
    }

    /** Appends value to the message begun in builder and logs it under tag. */
    public static void appendAndLog(Object value, StringBuilder builder, String tag) {
        builder.append(value);
        AppLog.d(tag, builder.toString());
    }
}
