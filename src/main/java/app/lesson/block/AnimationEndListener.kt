package app.lesson.block

import app.databinding.ButtonRowBinding
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieOnCompositionLoadedListener

/**
 * Once the result animation's composition is loaded, plays it once and then, through
 * [PlayOnEndListener], keeps looping it from its first frame.
 */
class AnimationEndListener(private val binding: ButtonRowBinding) : LottieOnCompositionLoadedListener {
    override fun onCompositionLoaded(composition: LottieComposition) {
        binding.divider.removeLottieOnCompositionLoadedListener(this)
        binding.divider.addAnimatorListener(PlayOnEndListener(binding, composition.startFrame, composition))
        binding.divider.playAnimation()
    }
}
