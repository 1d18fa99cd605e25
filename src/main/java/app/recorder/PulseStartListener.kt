/*
 * When the panel's earlier animation ends, starts an endless pulse on the panel's pulse drawable
 * and schedules the panel's delayed runnable 200 ms later.
 */
package app.recorder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import com.hamrayan.voicerecorder.SlidePanelView

class PulseStartListener(private val panel: SlidePanelView) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        panel.pulseDrawable?.let { drawable ->
            drawable.pulseAnimator?.cancel()
            // Alpha fades from 255 to 0 over one second, reverses back, and repeats until
            // cancelled.
            val animator = ObjectAnimator.ofInt(drawable, "alpha", *intArrayOf(255, 0)).apply {
                duration = 1000L
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
            }
            drawable.pulseAnimator = animator
            animator.start()
        }
        // This is posted even when the panel has no pulse drawable.
        panel.postDelayed(SlidePanelView.delayedRunnable(panel), 200L)
    }
}
