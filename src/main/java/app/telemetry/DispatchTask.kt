/*
 * Packs several deferred jobs into one Runnable. kind picks which job runs and how owner, first
 * and second are cast. Kind 0 schedules a transport event, kind 1 enqueues a layout task on a
 * replay controller's dispatcher, and kind 2 calls e on an ActivityLifecycleIntegration. Any other
 * kind requests a PixelCopy for a screenshot recorder. Only the secondary constructor sets
 * callback, and it always builds kind 0.
 */
package app.telemetry

import android.view.PixelCopy
import android.view.View
import android.view.Window
import callbacks.ScheduleCallback
import io.sentry.P_2
import io.sentry.SentryLevel
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.replay.ScreenshotRecorder
import io.sentry.android.replay.q_2
import replay.ReplayController
import sync.SyncTask
import transport.EventPayload
import transport.TransportContext
import work.TaskQueue

class DispatchTask(
    @JvmField val owner: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val kind: Int,
) : Runnable {

    /**
     * Stores registry as owner, context as first and event as second, matching the casts in the
     * kind-0 branch.
     */
    constructor(
        registry: TransportRegistry,
        context: TransportContext,
        callback: ScheduleCallback?,
        event: EventPayload,
    ) : this(registry, context, event, 0) {
        this.callback = callback
    }

    /** Told the outcome of a kind-0 run: null once the event is scheduled, else the failure. */
    private var callback: ScheduleCallback? = null

    override fun run() {
        // The casts in each branch throw ClassCastException when the arguments do not match the
        // kind.
        when (kind) {
            0 -> {
                val context = first as TransportContext
                val event = second as EventPayload
                val registry = owner as TransportRegistry
                val logger = TransportRegistry.logger
                try {
                    // The backend is looked up by the context's backend name. An unregistered name
                    // is logged as a warning and passed to the callback, and the event is dropped.
                    val transportFactory = registry.backends.get(context.backendName())
                    if (transportFactory != null) {
                        val request = transportFactory.createRequest(event)
                        registry.taskRunner.run(ScheduleEventTask(registry, context, request))
                        // Null is reported as soon as taskRunner.run returns after being given the
                        // ScheduleEventTask.
                        callback?.onSchedule(null)
                    } else {
                        val message =
                            "Transport backend '" + context.backendName() + "' is not registered"
                        logger.warning(message)
                        callback?.onSchedule(IllegalArgumentException(message))
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    callback?.onSchedule(e)
                }
            }
            1 -> {
                val controller = owner as ReplayController
                // The sync task is converted to a request and queued together with the given queue
                // callback.
                controller.dispatcher.enqueue(
                    (first as SyncTask.InvalidateLayoutTask).toRequest(),
                    second as TaskQueue.Callback
                )
            }
            2 -> (owner as ActivityLifecycleIntegration).e(
                first as P_2,
                second as P_2
            )
            else -> {
                val window = first as Window
                val view = second as View
                val recorder = owner as ScreenshotRecorder
                // z is cleared before the request is made. Any Throwable, including one from q_2
                // or PixelCopy.request, is logged as a warning and clears B.
                try {
                    recorder.z.set(false)
                    val request = q_2(recorder, view)
                    PixelCopy.request(
                        window,
                        recorder.w,
                        request,
                        recorder.g.a
                    )
                    return
                } catch (e2: Throwable) {
                    recorder.d.logger.log(
                        SentryLevel.WARNING,
                        "Failed to capture replay recording",
                        e2
                    )
                    recorder.B.set(false)
                    return
                }
            }
        }
    }
}
