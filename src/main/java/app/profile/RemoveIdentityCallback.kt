/*
 * Finishes an identity removal started by IdentityRemovalListener, which supplies its analytics
 * bundle, the input dialog, the fragment and the channel. On success, it closes the dialog, makes
 * the returned profile the current user, shows a toast chosen by channel, and logs a settings
 * change named after the channel. On error, it triggers a back press on the host activity and
 * shows the message as a short toast.
 */
package app.profile

import android.os.Bundle
import app.account.UserAccount
import app.account2.InviteChannel
import app.account2.UserProfile
import app.dialog2.InputDialog
import app.routing.AnalyticsLogger
import app.task2.ResultCallback
import app.toast.ToastUtils
import ir.caldenix.logger.common.EventLogger
import java.util.Locale
import app.R

class RemoveIdentityCallback(
    private val bundle: Bundle,
    private val dialog: InputDialog,
    private val fragment: ProfileAccountIdentityFragment,
    private val identity: InviteChannel
) : ResultCallback<Any?> {
    override fun onSuccess(result: Any?, message: String?) {
        // A null result reaches setUser as is, and a result of another type throws here.
        val userProfile = result as UserProfile?
        EventLogger.logSuccess("remove_identity", "user_identity", bundle)
        dialog.dismiss()
        UserAccount.getInstance().setUser(userProfile)
        ToastUtils.showLongRes(
            fragment.hostActivity,
            if ((identity == InviteChannel.MOBILE)) R.string.text_mobile_removed else R.string.remove_identity_succeed
        )
        // The event name joins "remove_" with the lowercased channel name, so MOBILE gives
        // remove_mobile.
        AnalyticsLogger.logSettingsChange(
            "remove_" + identity.name.lowercase(Locale.getDefault()),
            "done"
        )
    }

    override fun onCancelled() {
    }

    override fun onError(message: String?, code: Throwable?) {
        fragment.hostActivity.onBackPressedDispatcher.onBackPressed()
        EventLogger.logSuccess("remove_identity", "user_identity", bundle)
        ToastUtils.showShortText(
            fragment.hostActivity,
            message
        )
    }
}
