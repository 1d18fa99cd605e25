/*
 * Forwards each animated Int value from a ValueAnimator to the icon view as its card background
 * color.
 */
package app.animation

import android.animation.ValueAnimator
import ir.caldenix.core.ui.icon.IconView

class CardColorAnimator(
    val iconView: IconView,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val colorValue = animator.animatedValue as Int
        iconView.setCardBackgroundColor(colorValue)
    }
}
