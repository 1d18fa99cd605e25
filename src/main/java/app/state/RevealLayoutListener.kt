package app.state

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewAnimationUtils
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import animation.ColorUpdateListener
import reveal.RevealAnimatorListener

/**
 * Runs the opening reveal of [view] once it is laid out: a circle grows from the point in
 * [settings] while the background goes from its start colour to its end colour; [listener] is
 * told when the circle is complete.
 */
class RevealLayoutListener(
    private val settings: Spacing,
    private val view: View,
    private val listener: RevealListener
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        v.removeOnLayoutChangeListener(this)
        val duration = view.context.resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
        val maxX = Math.max(settings.x, Math.abs(settings.width - settings.x))
        val maxY = Math.max(settings.y, Math.abs(settings.height - settings.y))
        val radius = Math.sqrt(Math.pow(maxY.toDouble(), 2.0) + Math.pow(maxX.toDouble(), 2.0)).toFloat()
        val animator = ViewAnimationUtils.createCircularReveal(view, settings.x, settings.y, 0f, radius)
        animator.duration = duration
        animator.interpolator = FastOutSlowInInterpolator()
        animator.addListener(RevealAnimatorListener(listener))
        animator.start()
        ValueAnimator().apply {
            setIntValues(settings.startColor, settings.endColor)
            setEvaluator(ArgbEvaluator())
            addUpdateListener(ColorUpdateListener(view, 1))
            this.duration = duration
            start()
        }
    }
}
