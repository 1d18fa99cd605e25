/*
 * Starts a suspending block at once on the caller's thread, with no dispatch, while the given
 * context's thread-local state is installed.
 */
package coroutines

import app.coroutines.context.restoreThreadContext
import app.coroutines.context.updateThreadContext
import app.coroutines.internal.ScopeCoroutine
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object UndispatchedCoroutines {
  @JvmStatic
  suspend fun <T, R> runUndispatched(
    context: CoroutineContext,
    value: T,
    oldValue: Any?,
    block: suspend (T) -> R,
  ): R {
    return suspendCoroutineUninterceptedOrReturn { continuation ->
      val oldState = updateThreadContext(context, oldValue)
      try {
        val completion = ScopeCoroutine(continuation, context)
        // Yields the block's value or the suspension marker. The finally block restores thread
        // state as soon as the block first returns or suspends.
        val result = block.startCoroutineUninterceptedOrReturn(value, completion)
        return@suspendCoroutineUninterceptedOrReturn result
      } finally {
        restoreThreadContext(context, oldState)
      }
    }
  }

}
