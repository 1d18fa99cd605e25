/*
 * Handles the result of a mobile activation request for RegisterMobileBottomSheet, binding the
 * returned profile on success and either offering a retry dialog or showing a toast on failure.
 */
package ir.caldenix.profile.ui

import android.os.Bundle
import app.profile.RegisterMobileClickListener2
import app.task2.ResultCallback
import app.dialog2.showConfirm
import ir.caldenix.data.WebService
import ir.caldenix.logger.common.EventLogger as AppLog
import app.account2.UserProfile
import app.toast.ToastUtils

class MobileActivateCallback(
    private val params: Bundle,
    private val sheet: RegisterMobileBottomSheet,
    private val mobileNumber: String?,
    private val silent: Boolean,
    private val code: String?,
    private val token: String?
) : ResultCallback<Any?> {

    /**
     * Casts the result to UserProfile, which throws if the task returns anything else, then logs
     * success and binds the identity as "mobile".
     */
    public override fun onSuccess(`object`: Any?, response: String?) {
        val userProfile: UserProfile = `object` as UserProfile
        AppLog.logSuccess("mobile/activate", "user_identity", params)
        sheet.bindIdentity("mobile", mobileNumber, userProfile, silent)
    }

    public override fun onError(error: String?, throable: Throwable?) {
        // A non-silent API error opens a confirm dialog with the server message and returns before
        // logging. Every other error is logged as a failure and toasted.
        if (!silent && throable is WebService.ApiException) {
            showConfirm(sheet.activity, null, throable.message, RegisterMobileClickListener2(sheet, mobileNumber, code, token))
            return
        }
        AppLog.logFailure("mobile/activate", "user_identity", error, params)
        ToastUtils.showLongText(sheet.activity, error)
    }

    public override fun onDismiss() {
    }
}
