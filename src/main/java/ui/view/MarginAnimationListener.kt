/*
 * Applies each ValueAnimator frame according to type. FOOTER_ANIM_TYPE only invalidates the
 * target's parent. Any other type writes the animated Int into the bottomMargin of the target
 * layout params and requests a layout of the Banner view.
 */
package ui.view

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import com.sergivonavi.materialbanner.Banner

class MarginAnimationListener(
    private val target: Any,
    private val view: View,
    private val type: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {
            FOOTER_ANIM_TYPE -> {
                // AppCompat's action bar update listener: target is the bar's container view.
                val footer = target as View
                (footer.parent as View).invalidate()
            }
            else -> {
                (target as ViewGroup.MarginLayoutParams)
                    .bottomMargin = animation.animatedValue as Int
                (view as Banner).requestLayout()
            }
        }
    }

    companion object {
        const val FOOTER_ANIM_TYPE = 0
    }
}
