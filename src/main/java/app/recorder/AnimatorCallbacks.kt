/*
 * Adapts up to four optional lambdas to Animator.AnimatorListener, calling each for its own event
 * and ignoring events whose lambda is null.
 */
package app.recorder

import android.animation.Animator

/**
 * The constructor takes repeat, end, cancel, start in that order, which differs from the order of
 * the listener's methods, so positional callers must follow it.
 */
class AnimatorCallbacks(
    private val onRepeat: ((Animator) -> Unit)?,
    private val onEnd: ((Animator) -> Unit)?,
    private val onCancel: ((Animator) -> Unit)?,
    private val onStart: ((Animator) -> Unit)?
) : Animator.AnimatorListener {

    override fun onAnimationCancel(animation: Animator) { onCancel?.invoke(animation) }
    override fun onAnimationEnd(animation: Animator) { onEnd?.invoke(animation) }
    override fun onAnimationRepeat(animation: Animator) { onRepeat?.invoke(animation) }
    override fun onAnimationStart(animation: Animator) { onStart?.invoke(animation) }
}
