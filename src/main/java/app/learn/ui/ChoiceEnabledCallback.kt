/*
 * Adapts a choice-selection event to a challenge screen. Each call enables or disables the
 * practice button to match the reported flag. When the challenge's completion mode is MUST_PASSED,
 * the call also submits the chosen index right away as a Select input through onChoice.
 */
package app.learn.ui

import app.challenge.CompletionMode
import app.choice2.IndexedChoice
import app.databinding.ListenSelectComprehensionBinding
import challenge.Challenge
import challenge.Select
import challenge.ListenSelectComprehension
import challenge.UserInput
import ir.caldenix.content.learning.ui.view.PracticeButton
import app.binding.ChallengeView2Binding

/**
 * kind 0 needs a ListenSelectComprehensionBinding target and ListenSelectComprehension state; any
 * other kind needs a ChallengeView2Binding and Select. A mismatch throws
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
                binding.practiceButton.isEnabled = enabled
                if ((state as ListenSelectComprehension).completionMode == CompletionMode.MUST_PASSED) {
                    // For kind 0 the choice layout is locked before the answer is sent, so no
                    // further choice can be made after submission. The other branch leaves its
                    // choices enabled.
                    binding.choiceLayout.setChoicesEnabled(false)
                    onChoice.invoke(UserInput.Select(choice.index))
                }
            }
            else -> {
                (target as ChallengeView2Binding).practiceButton.isEnabled = enabled
                if ((state as Select).completionMode == CompletionMode.MUST_PASSED) {
                    onChoice.invoke(UserInput.Select(choice.index))
                }
            }
        }
    }
}
