/*
 * Receives the outcome of a mobile activation request for VerifyMobileFragment. Every path,
 * dismissal included, first calls hideLoading to stop the verify button spinner, re-enable the
 * form and refresh the resend button. Success logs the event and hands the returned UserProfile to
 * completeLogin, while errors either log and toast or open a confirmation dialog.
 */
package app.profile

import android.os.Bundle
import app.account2.UserProfile
import app.dialog2.showConfirm
import app.task2.ResultCallback
import views.ViewUtils.setEnabledRecursively
import app.toast.ToastUtils
import ir.caldenix.data.WebService
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.profile.ui.VerifyMobileFragment

class ActivateCallback(
    private val extras: Bundle,
    private val activity: VerifyMobileFragment,
    private val phone: String,
    private val isSignup: Boolean,
    private val phoneCode: String,
    private val sessionToken: String?
) : ResultCallback<Any?> {

    private fun hideLoading() {
        val binding = activity.binding
        binding.verifyButton.setLoading(false)
        setEnabledRecursively(binding.root, true)
        activity.updateResendButton()
    }

    override fun onDismiss() {
        hideLoading()
    }

    override fun onSuccess(data: Any?, message: String?) {
        val profile = data as UserProfile?
        EventLogger.logSuccess("mobile/activate", "login", extras)
        hideLoading()
        activity.activity.completeLogin("mobile", phone, profile!!, isSignup)
    }

    override fun onError(message: String, error: Throwable?) {
        hideLoading()
        // Signup attempts and any failure that is not an ApiException get a toast; only an
        // ApiException on a login attempt shows its message in a confirm dialog wired to
        // ProfileDialogClickListener.
        if (isSignup || error !is WebService.ApiException) {
            EventLogger.logError("mobile/activate", "login", message, extras)
            ToastUtils.showLongText(activity.activity, message)
        } else {
            showConfirm(
                activity.activity,
                null,
                error.message,
                ProfileDialogClickListener(activity, phone, phoneCode, sessionToken)
            )
        }
    }
}
