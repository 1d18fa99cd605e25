package app.learn.ui

import ir.caldenix.R
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.view.isVisible
import app.learn.ui.VocabCardView.CardStep

class VocabTransitionListener(
    private val card: VocabCardView
) : MotionLayout.i_2 {
    override fun a(currentId: Int, motionLayout: MotionLayout) {
        when (currentId) {
            // Picture is passed through at once, and Next stays disabled until word is reached.
            R.id.picture -> {
                card.step = CardStep.PICTURE
                card.binding.motionLayout.transitionToState(R.id.word)
            }
            R.id.word -> {
                card.step = CardStep.WORD
                enableNextButton()
            }
            R.id.example -> {
                card.step = CardStep.EXAMPLE
                // Example audio starts on arrival here, while word audio starts from c instead.
                enableNextButton()
                card.playExample()
            }
            R.id.translation -> {
                card.step = CardStep.TRANSLATION
                enableNextButton()
            }
        }
    }

    override fun b(motionLayout: MotionLayout) = Unit

    override fun c(endId: Int, motionLayout: MotionLayout) {
        // Next stays disabled until a handled state in a enables it again. An endId of word also
        // starts word audio.
        card.binding.btnNext.isEnabled = false
        when (endId) {
            R.id.word -> card.playWord()
        }
    }

    override fun d(motionLayout: MotionLayout) = Unit

    fun enableNextButton() {
        card.binding.btnNext.isVisible = true
        card.binding.btnNext.isEnabled = true
    }
}
