package app.profile

import android.os.Bundle
import app.account.UserAccount
import app.account2.InviteChannel
import app.databinding.RegisterMobileBinding
import app.dialog2.InputDialog
import com.google.android.material.textfield.TextInputEditText
import ir.caldenix.core.ui.input.PinEntryEditText
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.profile.ui.RegisterMobileBottomSheet

/**
 * Listener shared by several screens; what the two values hold depends on the callback in use.
 */
class IdentityRemovalListener(
    private val first: Any?,
    private val second: Any?
) : InputDialog.OnInputListener, PinEntryEditText.OnPinListener {

    /**
     * Expects a RegisterMobileBinding and a RegisterMobileBottomSheet; send is re-enabled before
     * submitting.
     */
    override fun onPinEntered() {
        (first as RegisterMobileBinding).send.isEnabled = true
        (second as RegisterMobileBottomSheet).onSubmit()
    }

    // The cases whose values are Sentry's scope and Play services' task stand in
    // IdentityRemovalListenerLibraryBranches.kt, kept out of the build.

    /**
     * Expects the identity type and the fragment, in the order passed by showRemoveDialog.
     */
    override fun onInput(instance: InputDialog, input: TextInputEditText) {
        val analytics = Bundle()
        val accountType = first as InviteChannel
        // The identity value is captured before the request so success and error logging report
        // the same value; it is null when there is no user.
        analytics.putString(
            "identity", if (accountType == InviteChannel.MOBILE) UserAccount.getInstance()
                .getUser()?.mobile else UserAccount.getInstance().getUser()?.gmail
        )

        EventLogger.logStart(
            "remove_identity", "user_identity", analytics
        )

        val task = ProfileAccountIdentityFragment.ProfileIdentityTask(accountType)
        val host = second as ProfileAccountIdentityFragment
        task.callback = RemoveIdentityCallback(analytics, instance, host, accountType)
        // The dialog stays open until the callback dismisses it on success.
        task.execute(host.hostActivity)
    }
}
