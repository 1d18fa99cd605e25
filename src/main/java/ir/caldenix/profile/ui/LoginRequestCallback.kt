/*
 * Handles the outcome of a mobile login-code request started from LoginFragment. Success logs the
 * event, saves the ActivationTime under the identifier and starts AuthenticatorActivity. Error
 * logs the failure and shows a toast, and cancel does nothing else. Each of the three outcomes
 * ends in stopLoading.
 */
package ir.caldenix.profile.ui

import android.os.Bundle

import app.task2.ResultCallback
import app.account2.ActivationTime
import app.profile.LoginFragment
import app.settings.AppSettings
import app.toast.ToastUtils
import views.ViewUtils.setEnabledRecursively

import ir.caldenix.logger.common.EventLogger

class LoginRequestCallback(
    private val bundle: Bundle,
    private val identifier: String,
    private val host: LoginFragment
) : ResultCallback<Any?> {

    override fun onSuccess(data: Any?, message: String?) {
        // A result that is neither ActivationTime nor null throws ClassCastException here.
        val activationTime = data as ActivationTime?
        EventLogger.logSuccess("mobile/request_code", "login", bundle)
        AppSettings.instance.saveActivation(identifier, activationTime)
        AuthenticatorActivity.Launcher.start(host.activity)
        stopLoading()
    }

    override fun onError(message: String?, throwable: Throwable?) {
        EventLogger.logFailure("mobile/request_code", "login", message, bundle)
        stopLoading()
        ToastUtils.showLongText(host.activity, message)
    }

    override fun onCancel() {
        stopLoading()
    }

    private fun stopLoading() {
        val binding = host.binding
        binding.loginButton.setLoading(false)
        setEnabledRecursively(binding.root, true)
        // This runs after the recursive enable, so the host's own submit rule decides the final
        // state of the submit button and it is not left enabled by the line above.
        host.updateSubmitState()
    }
}
