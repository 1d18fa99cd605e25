/*
 * Runs one of three jobs, chosen by kind: passing a finished source future's outcome through a
 * function into a settable future, checking a session command, or running a task and reporting any
 * failure through Sentry options. The three fields are untyped and cast per kind, so callers must
 * supply the matching objects. The secondary constructor fixes the kind to the session command.
 */
package app.util2

import android.os.Bundle

import futures.FutureValues
import futures.SettableResultFuture
import futures.SourceFuture
import futures.ValueFunction

import io.sentry.SentryOptions
import io.sentry.SentryLevel

import session.SessionCore
import session.SessionHost

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException

class TaskRunnable(
    @JvmField val target: Any?,
    @JvmField val callback: Any?,
    @JvmField val extra: Any?,
    @JvmField val kind: Int
) : Runnable {

    /**
     * name is accepted but not stored. extras goes into the extra field.
     */
    constructor(host: SessionHost, controller: SessionCore.ControllerInfo, extras: Bundle, name: String) :
        this(host, controller, extras, KIND_SESSION_COMMAND)

    override fun run() {
        when (kind) {
            KIND_TRANSFORM -> {
                val source = target as SourceFuture
                val output = callback as SettableResultFuture
                val function = extra as ValueFunction
                val value: Any?
                try {
                    value = FutureValues.getDone(source)
                } catch (e: CancellationException) {
                    output.cancel(false)
                    return
                } catch (e: ExecutionException) {
                    output.setFailure(e.cause ?: e)
                    return
                } catch (e: RuntimeException) {
                    output.setFailure(e)
                    return
                } catch (e: Error) {
                    output.setFailure(e)
                    return
                }
                // Anything the function throws, Errors included, fails output instead of escaping
                // run.
                try {
                    output.setValue(function.apply(value))
                } catch (t: Throwable) {
                    output.setFailure(t)
                }
            }
            KIND_SESSION_COMMAND -> {
                // an available command ends in a NullPointerException
                if ((target as SessionHost).controllers.isCommandAvailable(callback as SessionCore.ControllerInfo, 50001)) {
                    throw NullPointerException()
                }
            }
            else -> {
                val task = target as Runnable
                val options = callback as SentryOptions
                val taskName = extra as String
                // A Throwable from the task, Errors included, goes to the logger's d with
                // SentryLevel.ERROR and a message naming taskName. It is not rethrown, so the
                // calling thread carries on.
                try {
                    task.run()
                } catch (t: Throwable) {
                    options.getLogger().d(SentryLevel.ERROR, "Failed to execute task $taskName", t)
                }
            }
        }
    }

    /**
     * Any kind other than these two values runs the else branch.
     */
    private companion object {
        const val KIND_TRANSFORM = 0
        const val KIND_SESSION_COMMAND = 1
    }
}
