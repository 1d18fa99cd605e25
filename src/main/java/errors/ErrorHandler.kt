package errors

import io.sentry.Sentry

/** Records an error the caller has caught and goes on from, in Sentry with the app's other failures. */
object ErrorHandler {
    @JvmStatic
    fun handle(throwable: Throwable) {
        Sentry.captureException(throwable)
    }
}
