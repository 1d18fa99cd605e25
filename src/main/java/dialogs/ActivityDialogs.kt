package dialogs

import android.app.Activity
import android.content.DialogInterface
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Shown dialogs of a screen. Each returns the dialog already shown, so the caller can add a
 * dismiss listener (the startup prompts chain on dismissal).
 */

/** A message with one OK button. */
fun Activity.showInfo(@StringRes message: Int): AlertDialog =
    MaterialAlertDialogBuilder(this)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show()

/** A question: OK runs onYes, Cancel only closes. */
fun Activity.showMessage(@StringRes message: Int, onYes: () -> Unit): AlertDialog =
    MaterialAlertDialogBuilder(this)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { _, _ -> onYes() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()

/** A titled notice with one OK button. */
fun Activity.showNotice(title: CharSequence?, message: CharSequence?): AlertDialog =
    MaterialAlertDialogBuilder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok, null)
        .show()

/** A titled question: OK runs onYes, Cancel only closes. */
fun Activity.showChoice(@StringRes title: Int, @StringRes message: Int, onYes: () -> Unit): AlertDialog =
    MaterialAlertDialogBuilder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { _, _ -> onYes() }
        .setNegativeButton(android.R.string.cancel, null)
        .show()

/**
 * A message with up to three answers; the listener gets the button of the answer:
 * primary = DialogInterface.BUTTON_POSITIVE, secondary = BUTTON_NEGATIVE, tertiary = BUTTON_NEUTRAL.
 */
fun Activity.buildDialog(
    message: CharSequence?,
    primaryText: CharSequence?,
    secondaryText: CharSequence? = null,
    tertiaryText: CharSequence? = null,
    listener: (Int) -> Unit,
): AlertDialog {
    val onClick = DialogInterface.OnClickListener { _, which -> listener(which) }
    return MaterialAlertDialogBuilder(this)
        .setMessage(message)
        .setPositiveButton(primaryText, onClick)
        .setNegativeButton(secondaryText, onClick)
        .setNeutralButton(tertiaryText, onClick)
        .show()
}
