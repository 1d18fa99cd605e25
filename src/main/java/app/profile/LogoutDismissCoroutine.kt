/*
 * Closes the confirmation dialog, then logs the current account out using the fragment's activity;
 * LogoutCoroutine runs it on the main thread.
 */
package app.profile

import androidx.appcompat.app.AlertDialog
import app.account.UserAccount
import ir.caldenix.profile.ui.ProfileFragment
import kotlinx.coroutines.CoroutineScope

class LogoutDismissCoroutine(
    val dialog: AlertDialog,
    val fragment: ProfileFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dialog.dismiss()
        UserAccount.getInstance().logoutAccount(fragment.activity)
    }
}
