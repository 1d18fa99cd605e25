package app.learn.ui

import android.view.View
import app.binding.ChallengeView2Binding

/**
 * Set on the scroll of the single-choice challenge before it has a size: once laid out, the text
 * gets at least 30% of the scroll's height, and the listener removes itself.
 */
class TextLayoutChangeListener(private val binding: ChallengeView2Binding) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        v.removeOnLayoutChangeListener(this)
        binding.textView.minimumHeight = (v.height * 0.3f).toInt()
    }
}
