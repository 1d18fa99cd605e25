/*
 * Reacts to a choice toggle in a listen-select challenge by enabling the practice button only
 * while a choice is selected.
 */
package app.learn.ui

import challenge.ListenSelect
import challenge.UserInput
import app.challenge.CompletionMode
import challengebinding.ListenSelectChallengeBinding
import app.choice2.IndexedChoice

class ChoiceAnsweredHandler(
    private val binding: ListenSelectChallengeBinding,
    private val challenge: ListenSelect,
    private val onAnswer: (UserInput) -> Unit
) : (IndexedChoice, Boolean) -> Unit {
    override fun invoke(choice: IndexedChoice, choiceSelected: Boolean) {
        binding.practiceButton.isEnabled = choiceSelected
        // In MUST_PASSED mode a tap submits at once, even when it deselects, and the choices lock
        // first so no second answer follows.
        if (challenge.completionMode == CompletionMode.MUST_PASSED) {
            binding.choices.setChoicesEnabled(false)
            onAnswer(UserInput.Select(choice.index))
        }
    }
}
