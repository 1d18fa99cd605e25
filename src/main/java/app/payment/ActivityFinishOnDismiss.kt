/*
 * Finishes the wrapped DialogHostActivity's activity as soon as the dialog this listener is
 * attached to is dismissed, for any reason.
 */
package app.payment

import android.content.DialogInterface

class ActivityFinishOnDismiss(
    private val owner: DialogHostActivity,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        owner.activity.finish()
    }
}
