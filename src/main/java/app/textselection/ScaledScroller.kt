package app.textselection

import android.content.Context
import android.view.animation.Interpolator
import android.widget.Scroller

/**
 * The third argument to Scroller turns on flywheel, so a new fling adds to one that is still
 * running.
 */
internal class ScaledScroller
/**
 * Create a Scroller with the specified interpolator. If the interpolator is
 * null, the default (viscous) interpolator will be used.
 */
    @JvmOverloads constructor(context: Context, interpolator: Interpolator? = null,
     private val durationFactor: Float = 1.0f) : Scroller(context, interpolator, true) {

    init {
        // A zero or negative factor would give zero or negative scroll durations.
        require(durationFactor > 0) { "durationFactor must be greater than 0." }
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // The result is truncated: 250 ms × 1.5 gives 375 ms, and 100 ms × 0.333 gives 33 ms.
        super.startScroll(startX, startY, dx, dy, (duration * durationFactor).toInt())
    }
}
