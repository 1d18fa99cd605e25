/*
 * Runs one click action picked by kind: 0 flips a flashcard, 1 goes back from a placement test, 2
 * opens a lesson through ReviewStoriesFragment, and any other value goes back from a payment
 * screen.
 */
package app.ui.actions

import android.view.View
import app.caldenix.ui.ReviewStoriesFragment
import app.payment.PaymentBaseActivity
import app.ui.callbacks.PlacementTestFragment
import ir.caldenix.R
import course.viewmodel.LessonViewModel
import ir.caldenix.glossary.ui.view.FlashcardView

class ActionClickListener(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as FlashcardView).flip(true, 0L)
            1 -> (target as PlacementTestFragment).activity.onBackPressed()
            2 -> {
                // The clicked view must hold its lesson item under the scrollContainer tag id.
                val item = v.getTag(R.id.scrollContainer) as LessonViewModel.ItemUiModel
                (target as ReviewStoriesFragment).openLesson(v, item, true)
            }
            else -> (target as PaymentBaseActivity).onBackPressed()
        }
    }
}
