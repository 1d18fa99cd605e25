/*
 * Reacts to option selection in a comprehension challenge. Each call enables the check button to
 * match the selection state, and in MUST_PASSED mode it also locks all options and submits the
 * option's index at once.
 */
package app.learn.ui

import app.challenge.CompletionMode
import app.databinding.StoriesBinding
import challenge.SelectComprehension
import challenge.UserInput

internal class ChoiceStateListener(
    private val binding: StoriesBinding,
    private val challenge: SelectComprehension,
    onAnswer: (UserInput) -> Unit,
) :
    (app.choice2.IndexedChoice, Boolean) -> Unit {
    private val onAnswer: (UserInput) -> Unit

    init {
        this.onAnswer = onAnswer
    }

    override fun invoke(
        choice: app.choice2.IndexedChoice,
        selected: Boolean
    ) {
        enableGoNext(selected)
        // This submits on every call in that mode, including one where selected is false.
        if (challenge.completionMode == CompletionMode.MUST_PASSED) {
            onChoice(choice)
        }
    }

    private fun enableGoNext(enabled: Boolean) {
        binding.practiceButton.isEnabled = enabled
    }

    private fun onChoice(choice: app.choice2.IndexedChoice) {
        binding.choiceLayout.setChoicesEnabled(false)
        onAnswer(UserInput.Select(choice.index))
    }
}
