/*
 * Handles the outcome of a request for an activation code on VerifyMobileFragment. Success logs
 * the event and saves the returned ActivationTime, possibly null, against the phone in
 * AppSettings; errors log and show a long toast. Every outcome, dismissal included, calls
 * hideLoading to stop the request button spinner, re-enable the form and refresh the resend
 * button.
 */
package app.profile

import android.os.Bundle
import app.account2.ActivationTime
import app.settings.AppSettings
import app.task2.ResultCallback
import views.ViewUtils.setEnabledRecursively
import app.toast.ToastUtils
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.profile.ui.VerifyMobileFragment

class RequestCodeCallback(
    private val extras: Bundle,
    private val phone: String,
    private val activity: VerifyMobileFragment
) : ResultCallback<Any?> {

    private fun hideLoading() {
        val binding = activity.binding
        binding.requestButton.setLoading(false)
        setEnabledRecursively(binding.root, true)
        activity.updateResendButton()
    }

    override fun onDismiss() {
        hideLoading()
    }

    override fun onSuccess(data: Any?, message: String) {
        val activation = data as ActivationTime?
        EventLogger.logSuccess("mobile/request_code", "login", extras)
        AppSettings.instance.saveActivation(this.phone, activation)
        hideLoading()
    }

    override fun onError(message: String, error: Throwable?) {
        EventLogger.logError("mobile/request_code", "login", message, extras)
        hideLoading()
        ToastUtils.showLongText(activity.activity, message)
    }
}
