package app.profile.ui

import android.view.View
import app.choice2.IndexedChoice
import ir.caldenix.content.learning.ui.challenge.TapComposeChallengeView

/**
 * End action of ComposeActionHandler's move (kind 2): a tapped answer choice has slid back onto its
 * place in the choice pool, so it leaves the answer line, shows in the pool again, and the check
 * button stays enabled only while answers remain.
 */
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Runnable {
    override fun run() {
        val view = target as TapComposeChallengeView
        val choice = argument as IndexedChoice
        with(view.binding) {
            loadingView.findViewWithTag<View>(choice)?.let { loadingView.removeView(it) }
            choiceLayout.findViewWithTag<View>(choice)?.visibility = View.VISIBLE
            practiceBtn.isEnabled = loadingView.getSelectedChoices().isNotEmpty()
        }
    }
}
