/*
 * Runs one of five posted jobs chosen by kind, each reading its inputs from target and extra. The
 * jobs are: wiring a MediaControllerCompat into a legacy controller, answering a browse custom
 * action from a future's result, removing a fragment operation from two collections, starting a
 * Sentry breadcrumb integration, or parsing and running a web command from the subscriptions page.
 * Kind 1 calls future.get(), which blocks the running thread until the future completes.
 */
package app.callbacks

import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.SentryOptions
import android.os.Handler
import android.os.RemoteException
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat

import browse.ActionReply
import browse.BrowseService
import bridge.WebCommand
import common.Preconditions as Checks
import common.MediaLog
import concurrency.ListenableResult
import helpers.Json
import helpers.Tracker
import subscription.SubscriptionsWebFragment

import io.sentry.android.core.TempSensorBreadcrumbsIntegration

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

class SessionTask(
    // Selects which of the merged callbacks this instance performs.
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val controller = target as LegacyController
                val token = extra as MediaSessionCompat.Token
                val compat = MediaControllerCompat(controller.context, token)
                controller.controllerCompat = compat
                val callback = controller.controllerCompatCallback
                // Callbacks are delivered on the instance's application handler; when that is
                // null, a new Handler() is created, bound to the current thread's Looper.
                var handler: Handler? = controller.instance.applicationHandler
                if (callback == null) {
                    throw IllegalArgumentException("callback must not be null")
                }
                // putIfAbsent makes registration idempotent: a callback already present in
                // compat.b is logged and not registered a second time.
                if (compat.b.putIfAbsent(callback, true) != null) {
                    SentryLogcatAdapter.d("MediaControllerCompat", "the callback has already been registered")
                } else {
                    if (handler == null) {
                        handler = Handler()
                    }
                    callback.n(handler)
                    val impl = compat.a
                    impl.a.registerCallback(callback.a, handler)
                    synchronized(impl.b) {
                        // When impl.e.a() is non-null, a stub is created, recorded in impl.d and
                        // registered through it immediately. Otherwise the callback is queued in
                        // impl.c with its stub cleared.
                        if (impl.e.a() != null) {
                            val stub = MediaControllerCompat.MediaControllerImplApi21.a_2(callback)
                            impl.d.put(callback, stub)
                            callback.c = stub
                            // A RemoteException here is logged, not rethrown; the stub stays
                            // recorded in impl.d and callback.c.
                            try {
                                impl.e.a().y(stub)
                                callback.m(13, null, null)
                            } catch (e: RemoteException) {
                                SentryLogcatAdapter.c("MediaControllerCompat", "Dead object in registerCallback.", e)
                            }
                        } else {
                            callback.c = null
                            impl.c.add(callback)
                        }
                    }
                }
            }
            1 -> {
                val future: Future<*> = target as ListenableResult<*>
                val reply: BrowseService.Reply = extra as ActionReply
                try {
                    // get() waits for the action's result. A cancellation, execution failure or
                    // interruption is logged as a warning and answered with sendError.
                    val sessionResult = future.get() as SessionOutcome
                    Checks.notNull(sessionResult, "SessionResult must not be null")
                    reply.sendResult(sessionResult.extras)
                } catch (e: CancellationException) {
                    MediaLog.warn("MLSLegacyStub", "Custom action failed", e)
                    reply.sendError()
                } catch (e: ExecutionException) {
                    MediaLog.warn("MLSLegacyStub", "Custom action failed", e)
                    reply.sendError()
                } catch (e: InterruptedException) {
                    MediaLog.warn("MLSLegacyStub", "Custom action failed", e)
                    reply.sendError()
                }
            }
            2 -> {
                val controller = target as androidx.fragment.app.d0_2
                val operation = extra as androidx.fragment.app.d0_2.a_2
                controller.b.remove(operation)
                controller.c.remove(operation)
            }
            3 -> recordBreadcrumb()

            else -> {
                // target holds the raw JSON of a WebCommand. Its action name, lowercased, is
                // logged as a tracking event before the command is acted on.
                val command = Json.parser.parse(WebCommand::class.java, target as String?) as WebCommand
                val fragment = extra as SubscriptionsWebFragment
                val activity = fragment.activity
                val actionName = command.action().name.lowercase()
                Tracker.logEvent(activity, "SubscriptionsWebFragment", actionName)
                // CHECK_PAYMENT is routed to the activity's verifyPayment; every other action runs
                // through the command's own perform.
                if (command.action() == WebCommand.Action.CHECK_PAYMENT) {
                    fragment.activity.verifyPayment()
                } else {
                    command.perform(fragment.activity)
                }
            }
        }
    }

    /**
     * integration.s is checked and integration.a(options) is called while holding integration.t,
     * so the test and the call happen under one lock.
     */
    private fun recordBreadcrumb() {
        val integration = target as TempSensorBreadcrumbsIntegration
        val options = extra as SentryOptions
        synchronized(integration.t) {
            if (!integration.s) {
                integration.a(options)
            }
        }
    }
}
