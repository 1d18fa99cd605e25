/*
 * Helper functions that build and immediately show Material alert dialogs for messages,
 * confirmations, choices, notices and loading states. Most variants go through buildDialog and
 * return the already shown AlertDialog, so callers can dismiss it or, for loading dialogs, feed it
 * values through updateProgress. One click listener is given to every button, so it must tell them
 * apart by the which argument it receives.
 */
package app.dialog2

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import ir.caldenix.R

/**
 * Zero or below switches the bar to indeterminate and clears the label, while 42 sets the bar to
 * 42 and the label to "42%". Views the dialog lacks are skipped.
 */
fun AlertDialog.updateProgress(progress: Int) {
    val indicator = findViewById<LinearProgressIndicator>(android.R.id.progress)
    if (indicator != null) {
        indicator.isIndeterminate = progress <= 0
        // Only positive values are written, so an indeterminate call leaves the previous value in
        // place.
        if (progress > 0) {
            indicator.progress = progress
        }
    }
    val textView = findViewById<TextView>(R.id.textProgress)
    if (textView != null) {
        textView.text = if (progress > 0) "$progress%" else ""
    }
}

fun showMessage(
    context: Context,
    @StringRes message: Int,
    listener: DialogInterface.OnClickListener?
): AlertDialog {
    // There is no title, and the accept and reject buttons both report to the same listener.
    return showConfirm(context, null, context.getText(message), listener)
}

fun showConfirm(
    context: Context,
    title: CharSequence?,
    message: CharSequence?,
    listener: DialogInterface.OnClickListener?
): AlertDialog {
    val yes = context.getText(R.string.accept)
    val no = context.getText(R.string.reject)
    return buildDialog(context, title, message, yes, no, listener = listener)
}

fun showChoice(
    context: Context,
    @StringRes message: Int,
    @StringRes yes: Int,
    listener: DialogInterface.OnClickListener?
): AlertDialog {
    return buildDialog(
        context,
        null,
        context.getText(message),
        context.getText(yes),
        no = context.getText(R.string.reject),
        listener = listener
    )
}

/**
 * A null no or other text leaves that button off the dialog, so callers pass only the buttons they
 * want.
 */
fun buildDialog(
    context: Context,
    title: CharSequence? = null,
    message: CharSequence?,
    yes: CharSequence?,
    no: CharSequence? = null,
    other: CharSequence? = null,
    cancelable: Boolean = true,
    listener: DialogInterface.OnClickListener?
): AlertDialog {
    val builder = MaterialAlertDialogBuilder(context)
    builder.setMessage(message)
    builder.setPositiveButton(yes, listener)
    builder.setNegativeButton(no, listener)
    builder.setNeutralButton(other, listener)
    builder.setCancelable(cancelable)
    // A null or empty title is not set, so the dialog shows no empty title area.
    if (!title.isNullOrEmpty()) builder.setTitle(title)
    val alert = builder.create()
    // The dialog is shown before it is returned, so callers always receive a visible dialog.
    alert.show()
    return alert
}

fun showInfo(context: Activity, @StringRes message: Int): AlertDialog {
    return showNotice(context, null, context.getText(message))
}

fun showNotice(
    activity: Activity,
    title: String? = null,
    message: CharSequence? = null,
    listener: DialogInterface.OnClickListener? = null
): AlertDialog {
    // With a listener the notice cannot be cancelled, so the user must press accept and the
    // listener runs. Without one, back or an outside tap can close it.
    return buildDialog(activity, title, message, activity.getText(R.string.accept), cancelable = listener == null, listener = listener)
}

fun showLoading(
    context: Context,
    message: CharSequence?,
    withProgress: Boolean,
    listener: DialogInterface.OnClickListener?
): AlertDialog {
    val builder = MaterialAlertDialogBuilder(context)
    builder.setView(R.layout.library_progress)
    // withProgress alone decides whether back can cancel the loading dialog.
    builder.setCancelable(withProgress)
    // A cancel button is only shown next to a message, and only when the dialog can be dismissed
    val text = if (!message.isNullOrEmpty() && (withProgress || listener != null))
        context.getText(R.string.reject) else null
    builder.setNegativeButton(text, listener)
    val dialog = builder.create()
    dialog.show()
    // This is set after show, so outside taps never dismiss the dialog even when back can.
    dialog.setCanceledOnTouchOutside(false)
    val textView = dialog.findViewById<TextView>(R.id.library_text)
    if (textView != null) {
        // Without a message only the progress layout remains, so the window background is cleared
        // to leave the indicator on its own.
        if (message.isNullOrEmpty()) {
            textView.visibility = View.GONE
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            textView.text = message
        }
    }
    return dialog
}
