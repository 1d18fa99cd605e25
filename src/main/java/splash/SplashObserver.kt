/*
 * Handles the splash load result. On success the activity finishes when no user is stored, and the
 * next screen opens either way. On error the window is shown, the exception goes to Sentry, and a
 * long toast shows the error text before the activity finishes.
 */
package splash

import app.account.UserAccount
import android.os.Bundle
import android.view.View
import callback.ResultObserver
import errors.ErrorIntentFactory
import io.sentry.Sentry
import app.toast.ToastUtils
import ir.caldenix.splash.ui.SplashActivity

class SplashObserver(
    private val activity: SplashActivity
) : ResultObserver {

    override fun onSuccess(data: Any?) {
        val bundle = data as Bundle?

        if (UserAccount.instance.getUser() == null) {
            activity.finish()
        }

        activity.openNextScreen()
    }

    override fun onError(throwable: Throwable) {
        activity.window.decorView.visibility = View.VISIBLE

        Sentry.captureException(throwable)

        ToastUtils.showLongText(activity, ErrorIntentFactory.create(activity, throwable))

        activity.finish()
    }
}
