/*
 * Callback that, when the flag passed with a choice is true, sets the owning view's pending
 * direction to TO and records the choice there; a false flag does nothing.
 */
package app.learn.ui

import app.choice2.IndexedChoice
import challenge.MatchColumn

class ChoiceToListener(private val owner: ListenMatchChallengeView) : Function2<IndexedChoice, Boolean, Unit> {
    override fun invoke(choice: IndexedChoice, value: Boolean) {
        if (value) {
            val direction = MatchColumn.TO
            owner.pendingDirection = direction
            owner.recordChoice(choice, direction)
        }
    }
}
