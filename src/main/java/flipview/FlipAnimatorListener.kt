/*
 * Listens to the flip-out animator started by FlipCardView.flip and clears the card's isAnimating
 * flag when that animator ends or is cancelled, which lets flip run again. Only a normal end
 * notifies flipListener.
 */
package flipview

import android.animation.Animator
import ir.caldenix.glossary.ui.view.FlashcardView

/**
 * [Animator.AnimatorListener] of [FlipCardView]
 *
 */
class FlipAnimatorListener(private val view: FlashcardView) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {}
    override fun onAnimationEnd(animator: Animator) {
        view.isAnimating = false
        // Removing itself stops this listener from firing again if the animator is reused.
        animator.removeListener(this)
        view.flipListener?.onFlipFinished()
    }

    override fun onAnimationCancel(animator: Animator) {
        view.isAnimating = false
        animator.removeListener(this)
    }

    override fun onAnimationRepeat(animation: Animator) {}
}
