/*
 * Decides whether logging out would lose data, then switches to the main thread to either dismiss
 * the dialog and log out, or show an error dialog. Progress counts as unsynced only when the
 * glossary flag is enabled and there are learned cards or the cards are not yet synced. Any local
 * status change also blocks logout.
 */
package app.profile

import androidx.appcompat.app.AlertDialog
import app.data.repository.LeitnerRepositoryImpl
import app.feature.FeatureFlags
import app.feature.FeatureFlagsHolder
import userstatus.coroutines.UserStatusRepositoryImpl
import ir.caldenix.profile.ui.ProfileFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LogoutCoroutine(
    val dialog: AlertDialog,
    val fragment: ProfileFragment,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var hasUnsyncedProgress = true
        val flag = FeatureFlags.instance.getFlag("glossary")
        if (flag == null || !flag.isEnabled) {
            hasUnsyncedProgress = false
        } else {
            val cards = (LeitnerRepositoryImpl.getInstance() as LeitnerRepositoryImpl).getLearnedCards()
            if ((cards as Collection<*>).isEmpty() && FeatureFlagsHolder.instance.isCardsSynced()) {
                hasUnsyncedProgress = false
            }
        }
        val hasLocalChange = UserStatusRepositoryImpl.getInstance().hasLocalChange()
        if (!hasLocalChange && !hasUnsyncedProgress) {
            withContext(Dispatchers.Main, LogoutDismissCoroutine(dialog, fragment))
        } else {
            withContext(Dispatchers.Main, LogoutErrorCoroutine(dialog, fragment))
        }
    }
}
