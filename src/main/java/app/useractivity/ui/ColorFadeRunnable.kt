/*
 * The binder posts this runnable for frozen days. It animates the icon's color filter between the
 * two given colors over 600 ms, then plays the fragment's loaded sound, if any, once.
 */
package app.useractivity.ui

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import app.databinding.SwitcherBinding

class ColorFadeDelayedRunnable(
    private val fragment: StreakFragment,
    private val itemBinding: SwitcherBinding,
    private val fromColor: Int,
    private val toColor: Int
) : Runnable {

    override fun run() {
        val icon = itemBinding.imgEvent
        val animator = ObjectAnimator.ofObject(icon, "colorFilter", ArgbEvaluator(), fromColor, toColor)
        animator.setDuration(600)
        animator.start()

        fragment.soundId?.let {
            fragment.soundPool.play(it.toInt(), 1.0f, 1.0f, 1, 0, 1.0f)
        }
    }
}
