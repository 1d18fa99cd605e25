/*
 * Performs one deferred action on its target when run, chosen by kind: releasing a session,
 * notifying stream completion, hiding a progress bar, cancelling a worker's future, or dismissing
 * a popup.
 */
package app.callbacks

import android.view.View

import androidx.core.widget.ContentLoadingProgressBar
import androidx.work.CoroutineWorker

import popup.PopupController
import streaming.StreamSource
import workfutures.FutureBase

class DeferredAction(
    val target: Any?,
    // Selects which of the merged callbacks this instance performs.
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> (target as SessionImpl).release()
            1 -> (target as StreamSource).listener?.onComplete()
            2 -> {
                val progressBar = target as ContentLoadingProgressBar
                progressBar.d = false
                progressBar.a = -1
                progressBar.setVisibility(View.GONE)
            }

            3 -> {
                val worker = target as CoroutineWorker
                // Cancels worker.a only when worker.d already holds a FutureBase.Cancellation; in
                // any other state nothing happens.
                if (worker.d.value is FutureBase.Cancellation) {
                    worker.a.cancel(null)
                }
            }

            else -> (target as PopupController).dismiss(false)
        }
    }
}
