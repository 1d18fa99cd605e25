package app.actions

import android.view.View
import ir.caldenix.content.learning.ui.challenge.ListenTapComposeChallengeView

/**
 * An end action chosen by [kind]. Kind 7: a choice of a listen-and-compose challenge has flown to
 * its place on the answer line; its view in the choice list is put back in place and hidden, keeping
 * its room.
 */
class ActionDispatcher(
    private val kind: Int,
    private val target: Any,
    private val arg: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            7 -> {
                val choices = (target as ListenTapComposeChallengeView).binding.emptyView
                choices.findViewWithTag<View>(arg)?.apply {
                    translationX = 0f
                    translationY = 0f
                }
                choices.hideChoice(arg)
            }
        }
    }
}
