/*
 * One class serves three callback interfaces, and each method reads target and op as a different
 * type. execute loads a batch from an uploader's store for a transport context. onCancel ends an
 * animator. c acts only on an identity match.
 */
package profile

import android.animation.Animator
import android.util.Log
import androidx.fragment.app.d0_2
import cancellation.CancelSignal
import guard.SectionGuard
import io.sentry.I0_2
import io.sentry.L_2
import io.sentry.Q_2
import io.sentry.android.core.internal.gestures.e_2
import transport.TransportContext

class OperationCancelHandler(@JvmField val target: Any, @JvmField val op: Any) : SectionGuard.Section,
    CancelSignal.Callback, I0_2.c_2 {
    override fun execute(): Any? {
        return (target as BatchUploader).store.loadBatch(op as TransportContext)
    }

    override fun onCancel() {
        val operation = op as d0_2.b_2
        val animator = target as Animator
        animator.end()
        // Priority 2 is Log.VERBOSE, so the message only appears when verbose logging is enabled
        // for this tag.
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animator from operation " + operation + " has been canceled.")
        }
    }

    override fun c(q: Q_2) {
        // This is a reference check (!==), not equals. A null target makes !! throw.
        if (q !== (target as e_2?)!!.s) return
        val l = op as L_2

        l.e()
    }

}
