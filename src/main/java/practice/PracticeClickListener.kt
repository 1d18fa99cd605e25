package practice

import android.view.View
import challenge.UserInput
import databinding.ViewChallengeTypeWordBinding
import ir.caldenix.content.learning.ui.view.PracticeButton

/**
 * The Check/Next button of the type-a-word challenge: in NEXT mode it moves on, otherwise it sends
 * the typed word as the answer.
 */
class PracticeClickListener(
    private val binding: ViewChallengeTypeWordBinding,
    private val onAnswer: (UserInput) -> Unit,
    private val onNext: () -> Unit,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (binding.btnNext.mode == PracticeButton.PracticeButtonMode.NEXT) {
            onNext()
        } else {
            onAnswer(UserInput.TypeInput(binding.blankInput.text.toString()))
        }
    }
}
