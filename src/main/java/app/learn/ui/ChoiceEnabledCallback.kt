package app.learn.ui

import app.challenge.CompletionMode
import app.choice2.IndexedChoice
import app.databinding.ListenSelectComprehensionBinding
import challenge.Challenge
import challenge.ChoiceChallenge
import challenge.ListenSelectComprehension
import challenge.UserInput
import ir.caldenix.content.learning.ui.view.PracticeButton
import practice.PracticeButtonHolder

/**
 * kind 0 needs a ListenSelectComprehensionBinding target and ListenSelectComprehension state; any
 * other kind needs a PracticeButtonHolder and ChoiceChallenge. A mismatch throws
 * ClassCastException.
 */
class ChoiceEnabledCallback(
    private val target: Any,
    private val state: Challenge,
    private val onChoice: (UserInput) -> Unit,
    private val kind: Int,
) : (IndexedChoice, Boolean) -> Unit {

    override fun invoke(choice: IndexedChoice, enabled: Boolean) {
        when (kind) {
            0 -> {
                val binding = target as ListenSelectComprehensionBinding
                binding.button.isEnabled = enabled
                // In MUST_PASSED mode the chosen index is submitted at once, with the choices
                // disabled first.
                if ((state as ListenSelectComprehension).completionMode == CompletionMode.MUST_PASSED) {
                    binding.choices.setChoicesEnabled(false)
                    onChoice.invoke(UserInput.Select(choice.index))
                }
            }
            else -> {
                ((target as PracticeButtonHolder).view as PracticeButton).isEnabled = enabled
                // This path submits without disabling any choices.
                if ((state as ChoiceChallenge).completionMode == CompletionMode.MUST_PASSED) {
                    onChoice.invoke(UserInput.Select(choice.index))
                }
            }
        }
    }
}
