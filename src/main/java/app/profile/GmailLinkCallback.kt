/*
 * Handles the result of a Google account activation for ProfileAccountIdentityFragment. Every
 * outcome first calls hideLoading to return the gmail row and the screen to an idle state. On
 * success, the returned account becomes the current user, and analytics record either a login or
 * an added identity. Errors are shown as a short toast.
 */
package app.profile

import androidx.core.widget.NestedScrollView
import app.account.GoogleAccountManager
import app.account.UserAccount
import app.routing.AnalyticsLogger
import app.task2.ResultCallback
import app.textselection.setEnabledRecursively
import app.toast.ToastUtils
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.uikit.widget.setting.SettingValueView

class GmailLinkCallback(private val fragment: ProfileAccountIdentityFragment) :
    ResultCallback<Any?> {
    override fun onSuccess(result: Any?, message: String?) {
        // A null result skips every account change. A non-null result of any other type throws
        // ClassCastException here.
        val activationResult = result as GoogleAccountManager.ActivationResult?
        hideLoading()
        if (activationResult != null) {
            val email = activationResult.email
            val newUser = activationResult.account
            val newAccount = activationResult.isNew
            val oldUser = UserAccount.getInstance().getUser()
            UserAccount.getInstance().setUser(newUser)
            // Compares by equality with the user read before setUser: a different user is logged
            // as a Google login carrying isNew, and the same user as an added gmail.
            if (newUser != oldUser) {
                AnalyticsLogger.logLogin("google", email)
                EventLogger.logIdentity(
                    "user_identity",
                    newUser.id,
                    "google",
                    email,
                    newAccount
                )
            } else {
                EventLogger.logAddIdentity("add_gmail", newUser.id, "user_identity", email)
            }
        }
    }

    fun hideLoading() {
        // binding.first is the gmail SettingValueView, because the fragment builds its binding in
        // the order root, gmail, mobile.
        val binding = fragment.binding
        (binding.first as SettingValueView).actionButton.loading = false
        (binding.root as NestedScrollView).setEnabledRecursively(true)
    }

    override fun onCancelled() {
        hideLoading()
    }

    override fun onError(message: String?, code: Throwable?) {
        hideLoading()
        ToastUtils.showShortText(
            fragment.hostActivity,
            message
        )
    }
}
