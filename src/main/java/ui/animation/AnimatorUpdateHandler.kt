/*
 * Applies each animation frame to a view chosen by kind. Kind 0 turns the animated Float into a
 * ThreeDButton's bottom inset, and any other kind sets the alpha of a BlankInputView's fading
 * span. The animated value must be a Float, and the view must match the kind, or the cast throws.
 */
package ui.animation

import android.animation.ValueAnimator
import android.view.View
import app.util.range.coerceToUnitInterval
import ir.caldenix.content.learning.ui.view.BlankInputView
import ir.caldenix.core.ui.button.ThreeDButton

class AnimatorUpdateHandler(
    private val view: View,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val slideOffset = animation.animatedValue as Float
                val v = view as ThreeDButton
                val drawable = v.buttonDrawable
                val factor = slideOffset.coerceToUnitInterval()
                // The drawable is invalidated only when the factor changes, while the button
                // itself is invalidated on every frame.
                if (drawable.bottomInsetFactor != factor) {
                    drawable.bottomInsetFactor = factor
                    drawable.invalidateSelf()
                }
                v.invalidate()
            }

            else -> {
                val v = view as BlankInputView
                v.fadingSpan?.alphaFactor = (animation.animatedValue as Float).coerceToUnitInterval()
                // Re-assigning the text forces the span to be redrawn
                val word = v.binding.word
                word.text = word.text
            }
        }
    }
}
