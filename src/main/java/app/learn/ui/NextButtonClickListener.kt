/*
 * Advances a vocab card one step per Next click: it reports the new step as a Navigate action
 * carrying its lowercase name and moves the card's motion layout to the matching state. Past the
 * last step the button is disabled and onFinish then onReset run.
 */
package app.learn.ui

import ir.caldenix.R
import android.view.View
import challenge.UserAction
import app.learn.ui.VocabCardView.CardStep
import databinding.LearnContentItemBinding
import java.util.Locale

class NextButtonClickListener(
    private val card: VocabCardView,
    private val onAction: (UserAction) -> Unit,
    private val binding: LearnContentItemBinding,
    private val onFinish: () -> Unit,
    private val onReset: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View) {
        val nextStep = card.step.next()
        if (nextStep == null) {
            binding.btnNext.isEnabled = false
            onFinish()
            onReset()
            return
        }
        // PICTURE has no case here, so a click while step is still EMPTY sends no action and moves
        // nothing.
        when (nextStep) {
            CardStep.WORD -> {
                onAction(UserAction.Navigate(nextStep.value.lowercase(Locale.ROOT)))
                card.binding.motionLayout.transitionToState(R.id.word)
            }
            CardStep.EXAMPLE -> {
                onAction(UserAction.Navigate(nextStep.value.lowercase(Locale.ROOT)))
                card.binding.motionLayout.transitionToState(R.id.example)
            }
            CardStep.TRANSLATION -> {
                onAction(UserAction.Navigate(nextStep.value.lowercase(Locale.ROOT)))
                card.binding.motionLayout.transitionToState(R.id.translation)
            }
            else -> {}
        }
    }
}
