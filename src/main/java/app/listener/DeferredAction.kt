/*
 * Bundles a target object and an integer kind into a no-argument function that starts a load on
 * that target when invoked.
 */
package app.listener

import ir.caldenix.content.course.ui.LessonActivity
import ir.caldenix.ui.AppHonorsActivity
import app.ui.callbacks.PlacementTestFragment
import app.placementtest.viewmodel.HistoryViewModel

class DeferredAction(val target: Any, val kind: Int) : Function0<Unit> {
    override fun invoke() {
        // The target must have the type its kind expects, or the cast throws ClassCastException.
        when (kind) {
            0 -> {
                (target as AppHonorsActivity).loadHonors()
            }

            1 -> {
                (target as PlacementTestFragment).viewModel.loadMore()
            }

            else -> {
                (target as LessonActivity).apply {
                    viewModel.loadLesson(lessonId)
                }
            }
        }
    }
}
