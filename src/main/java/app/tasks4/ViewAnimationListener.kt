/*
 * Applies each animator frame to view: type 0 stores the float value on a time bar and invalidates
 * it, and other types use the value as a background color.
 */
package app.tasks4

import android.animation.ValueAnimator
import android.view.View

class ViewAnimationListener(
    val view: View,
    val type: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (type) {
            0 -> {
                val timeBar = view as androidx.media3.ui.b_2
                timeBar.T = animator.animatedValue as Float
                timeBar.invalidate(timeBar.a)
            }
            else -> {
                val color = animator.animatedValue as Int
                view.setBackgroundColor(color)
            }
        }
    }
}
