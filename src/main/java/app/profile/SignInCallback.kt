/*
 * Receives the result of a Google sign-in started from a RegisterMobileBottomSheet. Every outcome
 * first ends the button's loading state and re-enables the content.
 */
package app.profile

import app.account.GoogleAccountManager
import app.task2.ResultCallback
import app.textselection.setEnabledRecursively
import app.toast.ToastUtils
import ir.caldenix.profile.ui.RegisterMobileBottomSheet

class SignInCallback(private val sheet: RegisterMobileBottomSheet) : ResultCallback<Any?> {
    /**
     * Hide loading indicator.
     */
    private fun hideLoading() {
        val binding = sheet.binding
        binding.googleButton.loading = false
        binding.contentLayout.setEnabledRecursively(true)
    }

    override fun onDismiss() = hideLoading()

    override fun onSuccess(id: Any?, s: String) {
        // Success expects a GoogleAccountManager.ActivationResult. A null result passes this cast
        // and then throws on the !! below.
        val result = id as GoogleAccountManager.ActivationResult?
        hideLoading()
        // The identity is bound with the provider name "google" and the email, account and isNew
        // values from the result.
        sheet.bindIdentity("google", result!!.email, result.account, result.isNew)
    }

    override fun onError(s: String?, e: Throwable?) {
        hideLoading()
        // The error message s is shown as a long toast. The Throwable is not used.
        ToastUtils.showLongText(sheet.requireActivity(), s)
    }
}
