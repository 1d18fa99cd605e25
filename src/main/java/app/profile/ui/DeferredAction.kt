/*
 * Runs one deferred callback, chosen by the integer variant, against an untyped owner that is cast
 * to the fragment type that variant expects. Variant 0 re-highlights a ticket id only when it is
 * positive. Variant 2 finishes the last practice step and launches completion. Any other value
 * returns Unit.
 */
package app.profile.ui

import androidx.lifecycle.viewModelScope
import app.learning.practice.onComplete
import app.log2.AbortReason
import kotlinx.coroutines.launch
import practice.session.PracticeSessionFragment

class DeferredAction(private val owner: Any, private val variant: Int) : () -> Any? {
  override operator fun invoke(): Any? =
    when (variant) {
      0 -> {
        (owner as TicketListFragment).run {
          highlightedTicketId.takeIf { it > 0 }?.let(::highlightTicket)
        }
        Unit
      }

      2 -> {
        (owner as PracticeSessionFragment).unitViewModel.run {
          // getAndSet(true) returns the previous flag, so only a call that finds completing still
          // false records the step and launches onComplete, and repeated invocations do nothing.
          if (!completing.getAndSet(true)) {
            val enterTime = stepTimer.elapsed()
            attemptRecorder.lastRound.steps.lastOrNull()
              ?.finish(AbortReason.PASSED, enterTime)
            viewModelScope.launch { onComplete() }
          }
        }
        Unit
      }
      // Variant 1 (androidx.sqlite open helper) and the rest (kotlinx.serialization Unit
      // descriptor), library internals merged in by R8, stand in DeferredActionLibraryBranches.kt.
      else -> Unit
    }
}
