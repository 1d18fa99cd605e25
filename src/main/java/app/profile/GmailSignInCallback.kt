/*
 * Receives the outcome of a Google account activation for the profile screen, and every outcome
 * first clears the button's loading state and re-enables the screen. On success it stores the
 * returned account as the current user. It then logs a login when that account differs from the
 * previous user, or an added Gmail address when it is the same user. A failure shows its message
 * as a toast.
 */
package app.profile

import app.account.GoogleAccountManager
import app.account.UserAccount
import app.routing.AnalyticsLogger
import app.textselection.setEnabledRecursively
import app.settings.AppSettings
import app.task2.ResultCallback
import app.toast.errorToast
import ir.caldenix.logger.common.EventLogger as AnalyticsTracker
import ir.caldenix.profile.ui.ProfileFragment

class GmailSignInCallback(
    val fragment: ProfileFragment,
) : ResultCallback<GoogleAccountManager.ActivationResult> {
    fun resetLoading() {
        val binding = fragment.binding
        binding.button.actionButton.loading = false
        binding.root.setEnabledRecursively(true)
    }

    override fun onSuccess(result: GoogleAccountManager.ActivationResult?, message: String?) {
        resetLoading()
        // Success requires a non-null result; a null result throws here, after loading has already
        // been reset.
        val activationResult = result!!
        val gmail = activationResult.email
        val newUser = activationResult.account
        val isNew = activationResult.isNew
        AppSettings.instance.clearActivation()
        val oldUser = UserAccount.getInstance().getUser()
        UserAccount.getInstance().setUser(newUser)
        if (!newUser.equals(oldUser)) {
            AnalyticsLogger.logLogin("google", gmail)
            AnalyticsTracker.logUserIdentity("user_identity", newUser.id, "google", gmail, isNew)
        } else {
            AnalyticsTracker.logAction("add_gmail", newUser.id, "user_identity", gmail)
        }
    }

    override fun onFailure(message: String?, error: Throwable?) {
        resetLoading()
        val activity = fragment.activity
        activity.errorToast(message)
    }

    override fun onCancel() {
        resetLoading()
    }
}
