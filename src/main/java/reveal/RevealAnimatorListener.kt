package reveal

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.state.RevealListener

/** Tells [listener] when a reveal animator ends. */
class RevealAnimatorListener(private val listener: RevealListener) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        listener.onRevealEnd()
    }
}
