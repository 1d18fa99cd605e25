package ui.view

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import com.sergivonavi.materialbanner.Banner
import h.B_2

class MarginAnimationListener(
    private val target: Any,
    private val view: View,
    private val type: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        // type decides how target and view are cast; a mismatched pair throws ClassCastException.
        when (type) {
            FOOTER_ANIM_TYPE -> {
                val footer = (target as B_2.c).`this$0`.d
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
