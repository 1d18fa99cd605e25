/*
 * Clears the Leitner cards for the reminder settings screen. It shows a loading dialog on the main
 * thread, runs the repository call, and then either confirms success or shows an error notice
 * built from the caught exception.
 */
package app.listeners

import app.dialog2.InputDialog
import app.dialog2.showLoading
import errors.ErrorIntentFactory
import app.data.repository.LeitnerRepositoryImpl
import app.dialog2.showInfo
import app.routing.AnalyticsLogger
import ir.caldenix.R
import ir.caldenix.glossary.ui.ReminderSettingsFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun ReminderSettingsFragment.removeCards(confirmationDialog: InputDialog) {
    // Holding the fragment's mutex makes a second removal wait until this one ends; withLock
    // releases it even if the body throws.
    mutex.withLock {
        val loadingDialog = withContext(Dispatchers.Main) {
            showLoading(requireActivity(), null, false, null)
        }

        try {
            (LeitnerRepositoryImpl.getInstance() as LeitnerRepositoryImpl).clearCards()
            withContext(Dispatchers.Main) {
                loadingDialog.dismiss()
                confirmationDialog.dismiss()
                showInfo(requireActivity(), R.string.glossary_smart_dict_remove_done)
            }
            // Runs only after the success dialogs are shown, so a failed removal is never logged
            // as done.
            AnalyticsLogger.logSettingsChange("clear_leitner_cards", "done")
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                loadingDialog.dismiss()
                app.dialog2.showNotice(
                    requireActivity(),
                    ErrorIntentFactory.create(requireActivity(), e),
                )
            }
        }
    }
}
