package app.profile

import app.account.GoogleAccountManager
import app.account.UserAccount
import app.routing.AnalyticsLogger
import app.settings.AppSettings
import app.task2.ResultCallback
import app.textselection.setEnabledRecursively
import app.toast.errorToast
import ir.caldenix.logger.common.EventLogger as AnalyticsTracker
import ir.caldenix.uikit.widget.setting.SettingValueView

/**
 * Hears the Google account linked from the identity screen's Gmail row; the new user is stored,
 * and the screen updates itself from the account's auth event.
 */
class GoogleCredentialCallback(
    val fragment: ProfileAccountIdentityFragment,
) : ResultCallback<GoogleAccountManager.ActivationResult> {

    /** Every outcome calls this first, so the Gmail row stops loading and the screen is enabled again. */
    fun resetLoading() {
        val binding = fragment.binding
        (binding.first as SettingValueView).actionButton.loading = false
        binding.root.setEnabledRecursively(true)
    }

    override fun onSuccess(result: GoogleAccountManager.ActivationResult?, message: String?) {
        resetLoading()
        val activationResult = result!!
        val gmail = activationResult.email
        val newUser = activationResult.account
        AppSettings.instance.clearActivation()
        val oldUser = UserAccount.getInstance().getUser()
        UserAccount.getInstance().setUser(newUser)
        // Another account is logged as a Google login; the same account as add_gmail.
        if (newUser != oldUser) {
            AnalyticsLogger.logLogin("google", gmail)
            AnalyticsTracker.logUserIdentity("user_identity", newUser.id, "google", gmail, activationResult.isNew)
        } else {
            AnalyticsTracker.logAction("add_gmail", newUser.id, "user_identity", gmail)
        }
    }

    override fun onFailure(message: String?, error: Throwable?) {
        resetLoading()
        fragment.hostActivity.errorToast(message)
    }

    override fun onCancel() {
        resetLoading()
    }
}
