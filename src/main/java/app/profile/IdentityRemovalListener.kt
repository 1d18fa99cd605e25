package app.profile

import android.os.Bundle
import app.account.UserAccount
import app.account2.InviteChannel
import app.adapters.SuccessListenerAdapter
import app.client.TaskProvider
import app.databinding.RegisterMobileBinding
import app.dialog2.InputDialog
import app.handlers.FailureAction
import app.listeners.ResultActionListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.textfield.TextInputEditText
import io.sentry.ScopeCallback
import io.sentry.L_2
import ir.caldenix.core.ui.input.PinEntryEditText
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.profile.ui.ProfilePage
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import java.util.concurrent.atomic.AtomicReference

/**
 * Listener shared by several screens; what the two values hold depends on the callback in use.
 */
class IdentityRemovalListener(
    private val first: Any?,
    private val second: Any?
) : InputDialog.OnInputListener, PinEntryEditText.OnPinListener, OnFailureListener, ScopeCallback {

    /**
     * Expects a RegisterMobileBinding and a RegisterMobileBottomSheet; send is re-enabled before
     * submitting.
     */
    override fun onPinEntered() {
        (first as RegisterMobileBinding).send.isEnabled = true
        (second as RegisterMobileBottomSheet).onSubmit()
    }

    /**
     * Both values must be AtomicReferences; each receives one value read from scope.
     */
    @Suppress("UNCHECKED_CAST")
    override fun j(scope: L_2) {
        (first as AtomicReference<Any?>).set(scope.z())
        (second as AtomicReference<Any?>).set(scope.k())
    }

    /**
     * Expects a TaskProvider and a ProfilePage. The success listener runs on TaskExecutors.MAIN.
     */
    override fun onFailure(e: Exception) {
        val task = (first as TaskProvider).createTask()
        val page = second as ProfilePage
        val successListener = SuccessListenerAdapter(ResultActionListener(page, 1), 5)
        task.addSuccessListener(TaskExecutors.MAIN, successListener)
        task.addFailureListener(FailureAction(page, 4))
    }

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
