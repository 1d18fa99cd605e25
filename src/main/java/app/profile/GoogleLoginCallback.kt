/*
 * Receives the outcome of a Google sign-in for LoginFragment. On success it passes the email,
 * account and new-user flag to the host activity's completeLogin under the "google" method. Every
 * outcome (success, cancel or error) then restores the fragment's buttons through onLoginDone.
 */
package app.profile

import app.account.GoogleAccountManager
import app.task2.ResultCallback
import app.toast.ToastUtils
import app.textselection.setEnabledRecursively

class GoogleLoginCallback(
    private val fragment: LoginFragment
) : ResultCallback<Any?> {

    override fun onCancelled() {
        onLoginDone()
    }

    override fun onSuccess(result: Any?, message: String?) {
        // Throws ClassCastException if the task reports any other result type.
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
        // The UI is unlocked before the error toast is shown.
        onLoginDone()
        ToastUtils.showLongText(fragment.activity, message)
    }

    private fun onLoginDone() {
        fragment.binding.googleButton.setLoading(false)
        fragment.binding.root.setEnabledRecursively(true)
        // Recomputes the login button's state from the phone field after the whole tree is
        // re-enabled.
        fragment.updateSubmitState()
    }
}
