/*
 * Sorts throwables into ErrorKind values, and both connection checks, in either the extension or
 * the plain-call form, are read off that one mapping, so they always agree with classify.
 */
package app.error

import android.content.res.Resources
import android.database.sqlite.SQLiteFullException
import android.util.MalformedJsonException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException
import org.json.JSONException
import version.IllegalAppVersionException

/**
 * Both failed connections and timeouts count here, whereas isConnectionFailed accepts only the
 * former.
 */
fun Throwable.isConnectionError(): Boolean = when (classify()) {
    ErrorKind.CONNECTION_FAILED, ErrorKind.CONNECTION_TIMEOUT -> true
    else -> false
}

fun Throwable.isConnectionFailed(): Boolean = classify() == ErrorKind.CONNECTION_FAILED

// The same checks in the plain-call form that some callers use.
@JvmName("isConnectionErrorOf")
fun isConnectionError(throwable: Throwable): Boolean = throwable.isConnectionError()

/**
 * The distinct JvmName keeps this from clashing on the JVM with the extension above, which
 * compiles to the same static signature.
 */
@JvmName("isConnectionFailedOf")
fun isConnectionFailed(throwable: Throwable): Boolean = throwable.isConnectionFailed()

fun Throwable.classify(): ErrorKind {
    // Wrapped causes are classified recursively, and an ExecutionException without a cause is
    // UNKNOWN.
    if (this is ExecutionException) return cause?.classify() ?: ErrorKind.UNKNOWN

    return when {
        this is UnknownHostException ||
        this is ConnectException -> ErrorKind.CONNECTION_FAILED

        this is TimeoutException ||
        this is SocketTimeoutException -> ErrorKind.CONNECTION_TIMEOUT

        this is Resources.NotFoundException -> ErrorKind.RESOURCE_NOT_FOUND

        this is JSONException ||
        this is MalformedJsonException -> ErrorKind.DATA_INVALID

        this is IllegalAppVersionException -> ErrorKind.ILLEGAL_APP_VERSION

        this is SQLiteFullException -> ErrorKind.NO_SPACE_LEFT
        // The first matching branch wins, so the connection exceptions above, though IOExceptions,
        // never reach this message check.
        this is IOException && message?.contains(other = "No space left on device") == true -> ErrorKind.NO_SPACE_LEFT

        else -> ErrorKind.UNKNOWN
    }
}
