package app.learn.ui

import android.view.View
import app.databinding.BlankChoicePracticeBinding
import challenge.UserInput
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode

/**
 * The Check/Next button of the tap-complete challenge: in NEXT mode it moves on, otherwise it locks
 * the choices and sends the index of the choice in each blank (-1 for an empty blank).
 */
internal class PracticeClickListener(
    private val binding: BlankChoicePracticeBinding,
    private val onAnswer: (UserInput) -> Unit,
    view: BlankChoiceChallengeView,
    private val onNext: () -> Unit,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (binding.practiceButton.mode == PracticeButtonMode.NEXT) {
            onNext()
            return
        }
        binding.choiceLayout.setChoicesEnabled(false)
        onAnswer(UserInput.Tap(binding.blankChoiceLayout.getFilledChoices().map { it?.index ?: -1 }))
    }
}
