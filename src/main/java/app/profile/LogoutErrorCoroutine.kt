/*
 * Dismisses the logout dialog and shows an error dialog with OK, Cancel and Retry buttons handled
 * by ProfileClearDataDialogListener; LogoutCoroutine runs it when status changes or learned cards
 * are not yet synced.
 */
package app.profile

import androidx.appcompat.app.AlertDialog
import app.dialog2.showAlertDialog
import ir.caldenix.R
import ir.caldenix.profile.ui.ProfileFragment
import kotlinx.coroutines.CoroutineScope

class LogoutErrorCoroutine(
    val dialog: AlertDialog,
    val fragment: ProfileFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.dismiss()
        showAlertDialog(
            context = fragment.activity,
            msg = fragment.activity.getText(R.string.reset_data_error_message),
            positiveButtonText = fragment.activity.getString(R.string.foreground_ok),
            negativeButtonText = fragment.activity.getString(R.string.foreground_cancel),
            neutralButtonText = fragment.activity.getString(R.string.foreground_retry),
            listener = ProfileClearDataDialogListener(fragment),
        )
    }
}
