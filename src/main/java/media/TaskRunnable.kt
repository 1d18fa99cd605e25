/*
 * Runs one deferred action chosen by kind, casting target and argument to the types it needs: 0
 * delivers a provider result once to a source's pending queue, 1 passes a typeface to a font
 * callback, 2 dispatches a registry entry at most once, 3 flushes and releases an audio track, 4
 * runs a replay task and logs failures, and any other kind sends an event to each listener. A kind
 * paired with the wrong target or argument types fails with ClassCastException.
 */
package media

import android.graphics.Typeface
import android.media.AudioTrack
import app.background.BackgroundExecutor
import app.callbacks.CallbackDispatcher
import app.callbacks.CallbackSource
import app.util2.ReleaseHandle
import androidx.core.content.res.ResourcesCompat
import hosts.ListenerHost
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import listeners.Listener
import providers.ProviderResult
import replay.ReplayTask

class TaskRunnable(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val argument: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> { val d = target as ProvidableSource
                val g1 = argument as ProviderResult
                // UNSET marks a source that has not been provided yet, so a second call throws
                // instead of overwriting the result.
                if (d.provided !== ProvidableSource.UNSET) throw IllegalStateException("provide() can be called only once.")
                // The pending queue is read and cleared in the same locked step that sets
                // provided, so both change together. It is then handed the provider outside the lock.
                val a1 = synchronized(d) {
                    val pendingQueue = d.pendingQueue
                    d.pendingQueue = null
                    d.provided = g1
                    pendingQueue
                }
                // The queue is handled after the lock is released, so its work does not run while
                // holding the source's monitor.
                a1!!.handle(g1) }
            1 -> (target as ResourcesCompat.FontCallback).onFontRetrieved(argument as Typeface)
            2 -> { val d = target as CallbackDispatcher
                val g1 = argument as CallbackSource.Key
                val registry = d.registry
                synchronized(registry.lock) {
                    val map = registry.map
                    val entry = map[g1]
                    // Missing, already dispatched or id-less entries are skipped under the lock,
                    // so each key dispatches at most once.
                    if (entry == null || entry.dispatched || entry.idSet.isEmpty()) return
                    entry.dispatched = true
                    registry.dispatch(entry) } }
            3 -> { val d = target as AudioTrack
                val g1 = argument as ReleaseHandle
                try {
                    d.flush()
                    d.release()
                } finally {
                    g1.release()
                    synchronized(BackgroundExecutor.releaseLock) {
                        // Each release decrements the shared count even if flush or release threw;
                        // the call that brings it to zero shuts down and clears the executor.
                        if (--BackgroundExecutor.pendingReleaseCount == 0) {
                            BackgroundExecutor.releaseExecutor.shutdown()
                            BackgroundExecutor.releaseExecutor = null
                        }
                    }
                } }
            4 -> { val d = target as ReplayTask
                val g1 = argument as SentryOptions
                try {
                    d.run()
                } catch (error: Throwable) {
                    g1.logger.log(SentryLevel.ERROR, "Failed to execute task " + "ReplayIntegration.finalize_previous_replay", error)
                } }
            else -> { val listeners = target as List<Listener>
                val g1 = argument as ListenerHost
                for (listener in listeners) listener.onEvent(g1.event) }
        }
    }
}
