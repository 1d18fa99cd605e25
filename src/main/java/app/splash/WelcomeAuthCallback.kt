package app.splash

import app.toast.ToastUtils
import callback.ResultObserver
import errors.ErrorIntentFactory
import ir.caldenix.splash.ui.WelcomeActivity

/**
 * Result of the sign-in that the welcome screen asks for: a signed-in account goes home; a
 * cancelled or failed sign-in shows why and leaves the welcome screen open to try again.
 */
class WelcomeAuthCallback(private val activity: WelcomeActivity) : ResultObserver {

    override fun onSuccess(data: Any?) {
        activity.openHome()
    }

    override fun onError(throwable: Throwable) {
        ToastUtils.showLongText(activity, ErrorIntentFactory.create(activity, throwable))
    }
}
