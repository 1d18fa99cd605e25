package app.tasks4

import app.popups.BalloonTask
import app.speech.DefaultStreamingSession
import com.skydoves.balloon.Balloon
import io.sentry.C_2
import io.sentry.SentryOptions
import io.sentry.android.core.AppLifecycleIntegration
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import android.os.Handler
import android.os.Looper

/**
 * The kinds of [StartupRunnable] whose targets are library internals that R8 merged into the class
 * (a speech session, ProcessLifecycleOwner, Sentry, Balloon). Nothing in the app posts these kinds
 * and the served libraries hold this code, so the file is kept out of the build (README, "Kept out").
 */
internal fun StartupRunnable.runLibraryBranch() {
    when (kind) {
        0 -> (target as InputExercise).secondAnimator.start()
        1 -> {
            val handler = target as DefaultStreamingSession.RecognizeMessageHandler

            // The isDone guard delivers the message at most once. After delivery the handler
            // leaves the outer list and is marked done, so a repeated run does nothing.
            if (!handler.isDone) {
                handler.listener?.onMessage(handler.message)
                handler.outer.handlers.remove(handler)
                handler.isDone = true
            }
        }
        2 -> {
            // dispatch pause and stop once nothing is resumed or started any more
            val owner = target as ProcessLifecycleOwner
            val registry = owner.t
            if (owner.d == 0) {
                owner.g = true
                registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            }
            if (owner.a == 0 && owner.g) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                owner.r = true
            }
        }
        4 -> C_2.a.r((target as SentryOptions).getFlushTimeoutMillis())
        5 -> (target as AppLifecycleIntegration).a()
        6 -> {
            val host = target as Balloon

            // The zero delay still goes through the main looper, so the task runs on a later
            // main-thread pass instead of inline here.
            Handler(Looper.getMainLooper()).postDelayed(BalloonTask(host, 4), 0L)
        }
    }
}
