/*
 * Makes the caller throw only after a round trip through Dispatchers.Default, so the exception
 * arrives after a real suspension rather than synchronously.
 */
package app.net

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers

/**
 * Suspends, then resumes with [exception] from a task dispatched on [Dispatchers.Default].
 */
suspend fun suspendAndThrow(exception: Exception): Unit =
    suspendCoroutineUninterceptedOrReturn { continuation ->
        Dispatchers.Default.dispatch(continuation.context, Runnable {
            // intercepted() sends the resumption through the caller's own dispatcher, so the
            // exception is thrown in the caller's context rather than on the Default thread.
            continuation.intercepted().resumeWithException(exception)
        })
        COROUTINE_SUSPENDED
    }
