/*
 * Receives the outcome of a Google sign-in for ProfileLoginFragment and, on success, passes the
 * email, account and new-user flag to completeLogin under "google". Any outcome then stops the
 * first item's loading state and re-enables the view tree.
 */
package app.profile

import app.account.GoogleAccountManager
import app.task2.ResultCallback
import app.toast.ToastUtils
import app.textselection.setEnabledRecursively

class ProfileLoginCallback(
    private val fragment: ProfileLoginFragment
) : ResultCallback<Any?> {

    override fun onCancelled() {
        onLoginDone()
    }

    override fun onSuccess(result: Any?, message: String?) {
        // Throws ClassCastException if the result is of any other type.
        result as GoogleAccountManager.ActivationResult
        fragment.activity.completeLogin(
            "google",
            result.email,
            result.account,
            result.isNew
        )

        onLoginDone()

    }

    override fun onError(message: String, error: Throwable?) {
        onLoginDone()
        // The message is shown after the UI is unlocked.
        ToastUtils.showLongText(fragment.activity, message)
    }

    private fun onLoginDone() {
        fragment.binding.firstItem.setLoading(false)
        fragment.binding.root.setEnabledRecursively(true)
    }
}
