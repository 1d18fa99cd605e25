package callbacks

import app.toast.ToastUtils
import errors.ErrorIntentFactory
import ir.caldenix.profile.ui.ProfileFragment

/**
 * Error callback of the profile screen's background tasks: shows the error's message as a long
 * toast. The dialog that started the task stays open, so the user can try again.
 */
class UiConfirmListener2(
    private val fragment: ProfileFragment,
    private val kind: Int,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val context = fragment.activity
        ToastUtils.showLongText(context, ErrorIntentFactory.errorMessage(context, error))
    }
}
