package app.profile

import androidx.appcompat.app.b_2
import app.account.UserAccount
import ir.caldenix.profile.ui.ProfileFragment
import kotlinx.coroutines.CoroutineScope

class LogoutDismissCoroutine(
    val dialog: b_2,
    val fragment: ProfileFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The dialog is dismissed before logging out with the fragment's activity.
        dialog.dismiss()
        UserAccount.getInstance().logoutAccount(fragment.activity)
    }
}
