package app.dialog2

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * A dialog with a title, a text and one action button; it is created, not shown: the caller shows
 * it. The button closes the dialog and runs [actionButtonClickListener].
 */
fun buildDialogWithDefaults(
    context: Context,
    title: CharSequence?,
    subtitle: CharSequence?,
    actionButtonText: CharSequence?,
    cancelable: Boolean = true,
    actionButtonClickListener: (DialogInterface, Int) -> Unit
): AlertDialog {
    return MaterialAlertDialogBuilder(context)
        .setTitle(title)
        .setMessage(subtitle)
        .setPositiveButton(actionButtonText) { dialog, which -> actionButtonClickListener(dialog, which) }
        .setCancelable(cancelable)
        .create()
}
