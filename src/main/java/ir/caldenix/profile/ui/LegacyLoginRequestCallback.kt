/*
 * Handles the outcome of a mobile login-code request started from ProfileLoginFragment. On success
 * it logs the event, stores the returned ActivationTime under the identifier, opens
 * AuthenticatorActivity and then restores the form. On error it logs, restores the form and shows
 * the message as a toast, while cancel only restores the form. stopLoading runs on every outcome,
 * so the form never stays disabled after a request ends.
 */
package ir.caldenix.profile.ui

import android.os.Bundle

import app.task2.ResultCallback
import app.account2.ActivationTime
import app.profile.ProfileLoginFragment
import app.settings.AppSettings
import app.toast.ToastUtils
import views.ViewUtils.setEnabledRecursively

import ir.caldenix.logger.common.EventLogger

/**
 * Callback درخواست کد از طریق موبایل.
 */
class LegacyLoginRequestCallback(
    private val bundle: Bundle,
    private val identifier: String,
    private val host: ProfileLoginFragment
) : ResultCallback<Any?> {

    override fun onSuccess(data: Any?, message: String?) {
        // The result is expected to be an ActivationTime or null; any other type throws
        // ClassCastException before anything is logged or saved.
        val activationTime = data as ActivationTime?
        EventLogger.logSuccess("mobile/request_code", "login", bundle)

        // The activation data is stored under the identifier before the authenticator screen is
        // started.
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

    /**
     * وضعیت بارگذاری را متوقف کرده و ویو را فعال می‌کند.
     */
    private fun stopLoading() {
        val binding = host.binding
        binding.secondItem.setLoading(false)
        // دسترسی به CoordinatorLayout برای فعال کردن تمام ویوهای داخل آن
        val rootLayout = binding.rootLayout
        // Every view under the root layout is re-enabled, whichever outcome ended the request.
        setEnabledRecursively(rootLayout, true)
    }
}
