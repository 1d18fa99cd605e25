/*
 * After the divider's Lottie animation first plays to its end, this restarts it from startFrame
 * and loops the startFrame-to-end segment forever, so the frames before startFrame play only once;
 * for example, a startFrame of 30.7 truncates to frame 30.
 */
package app.lesson.block

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.databinding.ButtonRowBinding
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable

class PlayOnEndListener(
    val binding: ButtonRowBinding,
    val startFrame: Float,
    val composition: LottieComposition
): AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        binding.divider.apply {
            // Removed first so the one-shot switch to looping is not repeated.
            removeAnimatorListener(this@PlayOnEndListener)
            setMinAndMaxFrame(startFrame.toInt(), this@PlayOnEndListener.composition.endFrame.toInt())
            frame = startFrame.toInt()
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
    }
}
