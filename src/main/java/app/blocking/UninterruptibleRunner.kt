/*
 * Runs a suspending block to completion on the calling thread and returns its value, without
 * letting thread interrupts abort the wait. The block runs as a GlobalScope coroutine on
 * runBlocking's own event loop and reports through a CompletableDeferred. The outer loop re-enters
 * a nested runBlocking on that same dispatcher to await it, swallowing InterruptedException and
 * retrying until the deferred is complete.
 */
package app.blocking

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

object UninterruptibleRunner {

    @JvmStatic
    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    fun <T> runUninterruptible(body: suspend CoroutineScope.() -> T): T {
        // Clears the interrupted status of the current thread before blocking.
        Thread.interrupted()
        return runBlocking(EmptyCoroutineContext) {
            // runBlocking installs its event-loop dispatcher here, so the assertion holds and
            // reusing it keeps the body on this thread.
            val continuationDispatcher = coroutineContext[ContinuationInterceptor]!!
            val blockingRealm = CompletableDeferred<T>()
            // UNDISPATCHED runs the body at once up to its first suspension, and GlobalScope keeps
            // it from being a child that an aborted wait would cancel.
            GlobalScope.launch(continuationDispatcher, CoroutineStart.UNDISPATCHED) {
                // Failures are stored in the deferred instead of thrown, so await or getCompleted
                // rethrows them to the caller.
                val result = runCatching { body() }
                val error = result.exceptionOrNull()
                if (error == null) {
                    blockingRealm.complete(result.getOrThrow())
                } else {
                    blockingRealm.completeExceptionally(error)
                }
            }
            // Keep waiting for the result even when the thread gets interrupted.
            while (!blockingRealm.isCompleted) {
                try {
                    // The nested runBlocking drives the shared event loop, letting the launched
                    // body progress while this waits.
                    return@runBlocking runBlocking(continuationDispatcher) {
                        blockingRealm.await()
                    }
                } catch (e: InterruptedException) {
                }
            }
            blockingRealm.getCompleted()
        }
    }
}
