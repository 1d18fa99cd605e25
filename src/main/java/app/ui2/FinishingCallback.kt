package app.ui2

import android.app.Activity
import callback.ResultObserver

/**
 * Result of the sign-in that a screen asks for when it needs a signed-in user: a signed-in
 * account lets the screen stay; a cancelled or failed sign-in closes it.
 */
class FinishingCallback(private val activity: Activity) : ResultObserver {

    override fun onSuccess(data: Any?) {}

    override fun onError(throwable: Throwable) {
        activity.finish()
    }
}
