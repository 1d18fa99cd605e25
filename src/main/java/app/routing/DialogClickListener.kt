/*
 * Handles a dialog button press by kind: kind 0 passes the RootActivity target to
 * openWebViewUpdate, but only for the positive button.
 */
package app.routing

import android.content.DialogInterface
import app.ui2.RootActivity
import kotlinx.coroutines.Job
import kotlin.jvm.internal.Ref

class DialogClickListener(
    val target: Any,
    val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> if (which == DialogInterface.BUTTON_POSITIVE) {
                openWebViewUpdate(target as RootActivity)
            }
            else -> {
                // Any other kind cancels the Job held in the ref on any button, and an empty ref
                // does nothing.
                @Suppress("UNCHECKED_CAST")
                (target as Ref.ObjectRef<Job?>).element?.cancel(null)
            }
        }
    }
}
