/*
 * Handles clicks for three different screens, chosen by the integer kind. Kind 0 saves the answer
 * chosen in a placement question. Kind 1 logs the reminder click and turns the profile reminder
 * on. Any other kind opens a book's detail screen. The target and extra values are cast
 * differently for each kind, so a kind paired with the wrong objects throws at click time.
 */
package app.ui.callbacks

import android.app.Activity
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import androidx.core.util.Pair
import androidx.lifecycle.viewModelScope
import app.databinding.FragmentProfileBinding
import app.image.loader.DeviceUtils
import app.model.quiz.Question
import app.model.quiz.Unit
import app.routing.AnalyticsLogger
import ir.caldenix.R
import databinding.QuestionBinding
import ir.caldenix.placementtest.ui.QuestionFragment
import ir.caldenix.profile.ui.ProfileFragment
import ir.caldenix.reader.ui.BooksActivity
import ir.caldenix.reader.ui.view.ShelfView
import kotlinx.coroutines.launch
import reader.model.Book
import util.result.Resource2

class PlacementClickHandler(
    private val kind: Int,
    private val target: Any,
    private val extra: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val fragment = target as QuestionFragment
                // While the submit button shows loading, further taps return here, so they never
                // launch a second save.
                if (fragment.binding.submitButton.isLoading) return
                val questionBinding = extra as QuestionBinding
                val questionView = questionBinding.questionView
                // No selected choice leaves answer null, and the save then receives a null answer
                // string.
                val answer = questionView.selectedChoice
                val question = questionView.tag as? Question ?: return
                val viewModel = fragment.viewModel
                val story = fragment.story
                val questionId = question.id
                val answerString = answer?.text
                val flow = viewModel.getStoryFlow(story)
                val testResource = viewModel.testState.value
                // If the test state holds no loaded Unit yet, the click is ignored.
                val unit = (testResource as Resource2<*>)
                        .dataOrNull as Unit? ?: return
                val currentQuestion = flow.value.dataOrNull ?: return
                // Only answer the question that is currently shown and loaded
                if (flow.value !is Resource2.Success<*> ||
                        currentQuestion.id != questionId) return
                // The save runs in the view model's scope, so it can finish after the click
                // returns.
                viewModel.viewModelScope.launch {
                    viewModel.saveAnswer(currentQuestion, answerString, unit, flow)
                }
            }

            1 -> {
                val fragment = target as ProfileFragment
                AnalyticsLogger.logButtonClick(fragment.activity, (extra as FragmentProfileBinding).reminder, "ProfileFragment")
                fragment.updateReminder(true)
            }

            else -> {
                // In this branch target is the tapped book view, which carries the Book under
                // R.id.tag_data, and extra is its holder.
                val v = target as View
                val book = (v.getTag(R.id.tag_data) as? Book) ?: return
                // The shared-element name must match the detail screen's, e.g. book id 42 gives
                // "img_cover_42". When animations are off, null options start the activity without
                // a transition.
                if (DeviceUtils.areAnimationsEnabled(v.context)) {
                    BooksActivity.Launcher.start(v.context, book, ActivityOptionsCompat.makeSceneTransitionAnimation(
                        v.context as Activity,
                        Pair.create(
                            (extra as ShelfView.BookViewHolder).binding.cover,
                            "img_cover_${book.id}"
                        )
                    ).toBundle())
                } else {
                    BooksActivity.Launcher.start(v.context, book, null)
                }
            }
        }
    }
}
