package db;

import io.sentry.Sentry;

/** Reports an error that was caught and handled, so it is seen without ending anything. */
public final class ErrorLogger {
	private ErrorLogger() {
	}

	public static void log(Throwable e) {
		Sentry.captureException(e);
	}
}
