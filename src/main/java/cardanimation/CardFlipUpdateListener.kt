package cardanimation

import android.animation.ValueAnimator
import app.util.range.coerceToUnitInterval
import ir.caldenix.core.ui.card.ThreeDCardView

// Pushes the clamped animated value into the card's surface drawable and redraws the card
class CardFlipUpdateListener(
    private val cardView: ThreeDCardView,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Clamping keeps the drawable's inner progress within 0..1 even if the animator's
        // interpolator overshoots.
        val progress = coerceToUnitInterval(animator.animatedValue as Float)
        cardView.surfaceDrawable.setInnerProgress(progress)
        // Without invalidate the new progress is not drawn until some other redraw.
        cardView.invalidate()
    }
}
