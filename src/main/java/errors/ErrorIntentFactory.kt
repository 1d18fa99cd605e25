package errors

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.error.ErrorKind
import app.error.classify
import ir.caldenix.R

/** The message shown to the user for a failure, chosen by the kind of failure. */
object ErrorIntentFactory {

    @JvmStatic
    @StringRes
    fun messageRes(context: Context?, throwable: Throwable?): Int =
        when (throwable?.classify() ?: ErrorKind.UNKNOWN) {
            ErrorKind.CONNECTION_FAILED -> R.string.error_kind_connection_failed
            ErrorKind.CONNECTION_TIMEOUT -> R.string.error_kind_connection_timeout
            ErrorKind.RESOURCE_NOT_FOUND -> R.string.error_kind_resource_not_found
            ErrorKind.DATA_INVALID -> R.string.error_kind_data_invalid
            ErrorKind.ILLEGAL_APP_VERSION -> R.string.error_kind_illegal_app_version
            ErrorKind.NO_SPACE_LEFT -> R.string.error_kind_no_space_left
            ErrorKind.UNKNOWN -> R.string.error_kind_unknown
        }

    @JvmStatic
    fun getMessage(context: Context, throwable: Throwable?): String =
        context.getString(messageRes(context, throwable))

    @JvmStatic
    fun getErrorMessage(context: Context, throwable: Throwable?): String = getMessage(context, throwable)

    @JvmStatic
    fun create(context: Context, throwable: Throwable?): String = getMessage(context, throwable)

    @JvmStatic
    fun toMessage(context: Context, throwable: Throwable?): String = getMessage(context, throwable)

    @JvmStatic
    fun toMessage(fragment: Fragment, throwable: Throwable?): String =
        getMessage(fragment.requireContext(), throwable)

    @JvmStatic
    fun messageOf(context: Context, throwable: Throwable?): String = getMessage(context, throwable)

    @JvmStatic
    fun messageFor(context: Context, throwable: Throwable?): String = getMessage(context, throwable)

    @JvmStatic
    fun errorMessage(context: Context, throwable: Throwable?): String = getMessage(context, throwable)

    @JvmStatic
    fun describe(context: Context, throwable: Throwable?): String = getMessage(context, throwable)
}
