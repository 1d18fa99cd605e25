/*
 * Tracks a VocabCardView's motion layout: each transition start disables Next, and each completed
 * known state stores the matching step on the card and enables Next again. Reaching picture
 * continues straight on to word, so the picture state needs no click.
 */
package app.learn.ui

import ir.caldenix.R
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.isVisible
import app.learn.ui.VocabCardView.CardStep

class VocabTransitionListener(
    private val card: VocabCardView
) : MotionLayout.TransitionListener {
    override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
        // Ids other than these four leave step and the Next button unchanged.
        when (currentId) {
            R.id.picture -> {
                card.step = CardStep.PICTURE
                // Moves on to word without waiting for Next; that start disables Next and plays
                // the word.
                card.binding.motionLayout.transitionToState(R.id.word)
            }
            R.id.word -> {
                card.step = CardStep.WORD
                enableNextButton()
            }
            R.id.example -> {
                card.step = CardStep.EXAMPLE
                // Example audio starts on arrival here, while word audio starts from onTransitionStarted instead.
                enableNextButton()
                card.playExample()
            }
            R.id.translation -> {
                card.step = CardStep.TRANSLATION
                enableNextButton()
            }
        }
    }

    override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) = Unit

    override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
        // Next stays disabled until a handled state in onTransitionCompleted enables it again. An endId of word also
        // starts word audio.
        card.binding.btnNext.isEnabled = false
        when (endId) {
            R.id.word -> card.playWord()
        }
    }

    override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) = Unit

    /**
     * Sets the button visible as well as enabled.
     */
    fun enableNextButton() {
        card.binding.btnNext.isVisible = true
        card.binding.btnNext.isEnabled = true
    }
}
