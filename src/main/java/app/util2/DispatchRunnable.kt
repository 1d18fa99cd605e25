/*
 * Runs one of three jobs, chosen by kind, and casts the untyped target and extra fields to
 * whatever that job needs, so callers must pair each kind with matching objects. Kind 0 passes a
 * cancellation from one future on to a source future. Kind 1 settles a task completion source from
 * a messaging call. Any other kind builds a canvas over the target's bitmap, hands that canvas to
 * the node wrapped in r_2, passes the bitmap on, sets B to true and sets z to false.
 */
package app.util2

import android.graphics.Canvas
import android.graphics.Matrix

import com.google.firebase.messaging.FirebaseMessaging

import com.google.android.gms.tasks.TaskCompletionSource

import futures.BaseFuture
import futures.SourceFuture

import io.sentry.android.replay.r_2
import io.sentry.android.replay.viewhierarchy.b_2
import io.sentry.android.replay.w_2

class DispatchRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val extra: Any?) : Runnable {
    override fun run() {
        when (kind) {
            KIND_PROPAGATE_CANCEL -> {
                val future = target as BaseFuture
                val source = extra as SourceFuture
                // Only a Cancellation value is passed on. A normal result or a failure leaves the
                // source untouched.
                if (future.value is BaseFuture.Cancellation) {
                    source.cancel(false)
                }
            }
            KIND_MESSAGING_RESULT -> {
                val completionSource = extra as TaskCompletionSource
                val messaging = target as FirebaseMessaging
                // Any Exception from the call fails the task instead of escaping run, so code
                // waiting on the task sees a failure rather than a task that never completes.
                try {
                    completionSource.setResult(messaging.a(false))
                } catch (e: Exception) {
                    completionSource.setException(e)
                }
            }
            else -> {
                val recorder = target as w_2
                val node = extra as b_2
                val bitmap = recorder.w
                val canvas = Canvas(bitmap)
                // y is cast to Lazy and its value is read, so the matrix is created on first use
                // if no earlier call created it.
                canvas.setMatrix((recorder.y as Lazy<*>).value as Matrix)
                node.c(r_2(recorder, canvas))
                recorder.s.s(bitmap)
                recorder.B.set(true)
                recorder.z.set(false)
            }
        }
    }

    /**
     * Any kind other than these two values runs the else branch.
     */
    private companion object {
        const val KIND_PROPAGATE_CANCEL = 0
        const val KIND_MESSAGING_RESULT = 1
    }
}
