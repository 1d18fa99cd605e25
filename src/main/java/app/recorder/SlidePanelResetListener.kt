/*
 * Whether the slide animation ends or is cancelled, runs the panel's slide-finished handler and
 * clears its isAnimating flag.
 */
package app.recorder

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.hamrayan.voicerecorder.SlidePanelView

class SlidePanelResetListener(private val panel: SlidePanelView) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        SlidePanelView.onSlideAnimationFinished(panel)
        panel.isAnimating = false
    }

    override fun onAnimationEnd(animation: Animator) {
        SlidePanelView.onSlideAnimationFinished(panel)
        panel.isAnimating = false
    }
}
