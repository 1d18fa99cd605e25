package app.error

import android.content.Context
import errors.ErrorIntentFactory

/** The user-facing text for [error], as ErrorIntentFactory words it. */
fun Context.getReadableErrorMessage(error: Throwable?): String = ErrorIntentFactory.getMessage(this, error)
