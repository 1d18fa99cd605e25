/*
 * Handles a choice's selection change: the practice button is enabled only while the given flag is
 * true.
 */
package app.learn.ui

import app.challenge.CompletionMode
import app.choice2.IndexedChoice
import app.databinding.BlankPracticeBinding
import challenge.SelectComplete
import challenge.UserInput

class ChoiceChangeListener(
    private val holder: BlankPracticeBinding,
    private val config: SelectComplete,
    private val callback: (UserInput) -> Unit
) : (IndexedChoice, Boolean) -> Unit {
    override fun invoke(bound: IndexedChoice, visible: Boolean) {
        holder.practiceButton.isEnabled = visible
        // Under MUST_PASSED the choice's index is submitted at once, without waiting for a button
        // press.
        if (config.completionMode == CompletionMode.MUST_PASSED) {
            callback.invoke(UserInput.Select(bound.index))
        }
    }
}
