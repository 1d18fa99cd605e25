package app.dialog2

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** Shows [msg] with two buttons; only the positive one runs [onPositive]. */
fun showAlertDialog(
    context: Context,
    msg: CharSequence?,
    positiveButtonText: CharSequence?,
    negativeButtonText: CharSequence? = null,
    cancelable: Boolean = true,
    onPositive: () -> Unit
): AlertDialog = buildDialog(
    context,
    message = msg,
    yes = positiveButtonText,
    no = negativeButtonText,
    cancelable = cancelable,
    listener = DialogInterface.OnClickListener { _, which ->
        if (which == DialogInterface.BUTTON_POSITIVE) onPositive()
    }
)

/** Shows [msg] with up to three buttons (a null text leaves one out); [listener] receives each of them. */
fun showAlertDialog(
    context: Context,
    msg: CharSequence?,
    positiveButtonText: CharSequence?,
    negativeButtonText: CharSequence?,
    neutralButtonText: CharSequence?,
    listener: DialogInterface.OnClickListener?,
): AlertDialog = buildDialog(
    context,
    message = msg,
    yes = positiveButtonText,
    no = negativeButtonText,
    other = neutralButtonText,
    listener = listener
)
