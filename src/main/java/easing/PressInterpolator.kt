package easing

import android.view.animation.Interpolator

/** Easing of a 3D button or card sinking under the finger and rising again: quick start, soft stop. */
class PressInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float = 1f - (1f - input) * (1f - input)
}
