package animation

import android.animation.ValueAnimator
import android.view.View

/**
 * Applies each colour of an animation to [view]: mode 1 sets its background colour.
 */
class ColorUpdateListener(private val view: View, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val color = animation.animatedValue as Int
        if (mode == 1) view.setBackgroundColor(color)
    }
}
