/*
 * Runs one of three actions chosen by kind. Kind 0 takes an SQLite connection, uses owner as a
 * course id and deletes every item in every lesson of every level of that course. Kind 1 fills a
 * BookFragment's input field from a Resource and reports failures in a toast. Any other kind
 * animates a tapped choice in a TapComposeChallengeView towards that choice's bounds in the choice
 * layout.
 */
package app.content.store

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.sqlite.SQLiteConnection
import app.choice2.IndexedChoice
import errors.ErrorIntentFactory
import app.profile.ui.TaskRunnable
import app.toast.ToastUtils
import app.util.getLocationInWindowPoint
import book.detail.BookFragment
import ir.caldenix.content.learning.ui.challenge.TapComposeChallengeView
import ir.caldenix.uikit.widget.choice.ChoiceView
import util.result.Resource
import util.result.LoadState

internal class ComposeActionHandler(
    private val owner: Any,
    private val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(o1: Any?): Any? = when (kind) {
        0 -> {
            val connection = o1 as SQLiteConnection
            // The nested subqueries walk course to level to lesson; a null course id binds NULL
            // and matches nothing.
            connection.prepare(
                "\n        DELETE FROM item \n        WHERE lesson_id IN (\n            SELECT id FROM lesson \n            WHERE level_id IN (\n                SELECT id FROM level WHERE course_id = ?\n            )\n        )\n    ",
            ).use { stmt ->
                (owner as String?).let { courseId ->
                    if (courseId == null) stmt.bindNull(1) else stmt.bindText(1, courseId)
                }
                stmt.step()
                Unit
            }
        }
        1 -> {
            val loadResult = o1 as Resource<*>
            val fragment = owner as BookFragment
            val binding = fragment.binding
            when (loadResult.state) {
                // A loading state leaves the field as it is.
                LoadState.LOADING -> { }
                else -> {
                    // Success and failure both write the value, so a failure without a value
                    // clears the field.
                    binding.inputField.setText(loadResult.value as CharSequence?)
                    if (loadResult.state == LoadState.FAILURE) {
                        ToastUtils.showShortText(
                            fragment.requireActivity(),
                            loadResult.throwable?.let { ErrorIntentFactory.messageFor(fragment.requireActivity(), it) },
                        )
                    }
                }
            }
            Unit
        }
        else -> {
            val choice = o1 as IndexedChoice
            val view = owner as TapComposeChallengeView
            view.binding.let { binding ->
                val choiceView: ChoiceView? =
                    binding.loadingView.findViewWithTag<ChoiceView>(choice)
                if (choiceView != null) {
                    // Translation is reset first because the window location read next includes
                    // any translation, while the animation sets absolute translation values, so
                    // the offset has to be measured from the resting position.
                    choiceView.run {
                        translationX = 0.0f
                        translationY = 0.0f
                    }
                    val choiceView2: ChoiceView? =
                        binding.loadingView.findViewWithTag<ChoiceView>(choice)
                    val locationInWindowPoint = if (choiceView2 != null) choiceView2.getLocationInWindowPoint() else null
                    // If the view, its window location or the choice's bounds is missing, the view
                    // stays at zero translation and no animation runs.
                    if (locationInWindowPoint != null) {
                        val bounds = binding.choiceLayout.getChoiceBounds(choice)
                        if (bounds != null) {
                            // Example: choice bounds at x 300 and the view at x 120 give
                            // translationX 180; a target to the left gives a negative value.
                            val translationX = (bounds.x - locationInWindowPoint.x).toFloat()
                            val translationY = (bounds.y - locationInWindowPoint.y).toFloat()
                            choiceView.animate().run {
                                translationX(translationX)
                                translationY(translationY)
                                duration = 200L
                                interpolator = FastOutSlowInInterpolator()
                                // The end action runs only when the animation finishes, and hands
                                // the view and the choice to TaskRunnable kind 2.
                                withEndAction(TaskRunnable(2, view, choice))
                                start()
                            }
                        }
                    }
                }
            }
            Unit
        }
    }
}
