/*
 * Reacts to a choice toggle in a listen-select-complete challenge by enabling the practice button
 * only while a choice is selected.
 */
package app.learn.ui

import challenge.ListenSelectComplete
import challenge.UserInput
import app.challenge.CompletionMode
import app.databinding.ListenSelectCompleteBinding
import app.choice2.IndexedChoice

class CompleteAnsweredHandler(
    private val binding: ListenSelectCompleteBinding,
    private val challenge: ListenSelectComplete,
    private val onAnswer: (UserInput) -> Unit
) : (IndexedChoice, Boolean) -> Unit {
    override fun invoke(choice: IndexedChoice, choiceSelected: Boolean) {
        binding.practiceButton.isEnabled = choiceSelected
        // MUST_PASSED submits the tapped index at once, even on deselection, and leaves the
        // choices enabled.
        if (challenge.completionMode == CompletionMode.MUST_PASSED) {
            onAnswer(UserInput.Select(choice.index))
        }
    }
}
