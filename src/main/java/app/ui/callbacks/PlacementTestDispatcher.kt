/*
 * Is a one-argument callback whose meaning depends on caseIndex. It shows question-loading results
 * in a pager fragment, reads the passable item ids for a story from a SQLite connection, or
 * enables a check button when the typed text is non-empty. Both the argument and target are cast
 * per case, so they must match the chosen index.
 */
package app.ui.callbacks

import androidx.sqlite.SQLiteConnection
import app.databinding.FillBlankBinding
import app.databinding.ListenTypeWordBinding
import errors.ErrorIntentFactory
import app.error.isConnectionError
import app.toast.ToastUtils
import ir.caldenix.placementtest.ui.PlacementTestActivity
import ir.caldenix.placementtest.ui.QuestionPagerFragment
import util.result.LoadResult
import util.result.LoadState

@Suppress("UNCHECKED_CAST")
class PlacementTestDispatcher(
    val target: Any?,
    val caseIndex: Int,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> {
            // A null result is ignored, and the call still yields Unit.
            val result = p1 as LoadResult<*>?
            if (result != null) {
                val fragment = target as QuestionPagerFragment
                when (result.status) {
                    LoadState.LOADING -> fragment.binding.stateView.showLoading(false)
                    LoadState.SUCCESS -> {
                        fragment.binding.stateView.hide()
                        val questions = result.data
                        // Null data on success opens the result screen instead of filling the
                        // pager.
                        if (questions != null) {
                            val pagerAdapter = fragment.pagerAdapter
                            // Questions are appended to the adapter's existing items, and then the
                            // tracker selects page 0.
                            pagerAdapter.items.addAll(questions as List<Nothing>)
                            pagerAdapter.notifyDataSetChanged()
                            fragment.pageTracker.select(0)
                        } else {
                            PlacementTestActivity.openResult(fragment.testActivity)
                        }
                    }
                    LoadState.ERROR -> {
                        val error = result.error
                        if (error != null && isConnectionError(error)) {
                            // Connection problems get an in-place error with a retry action
                            fragment.binding.stateView.showError(result.error, DeferredAction(fragment, 0))
                        } else {
                            // Other errors show a toast with a message built from the error, or
                            // null when there is no error. The activity is closed only for fatal
                            // results.
                            val activity = fragment.testActivity
                            ToastUtils.show(activity, result.error?.let { ErrorIntentFactory.getMessage(activity, it) })
                            if (result.isFatal()) {
                                fragment.testActivity.finish()
                            }
                        }
                    }
                }
            }
            Unit
        }
        1 -> {
            // Parameter 1 is bound to the story id, using SQL NULL when target is null. With NULL,
            // the equality test matches no rows, so the list comes back empty.
            val statement = (p1 as SQLiteConnection).prepare("SELECT item.id FROM item WHERE story_id = ? AND passable > 0")
            val storyId = target as String?
            try {
                if (storyId == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, storyId)
                }
                val ids = ArrayList<String?>()
                while (statement.step()) {
                    // Null ids are kept as null entries, so the list has one entry per matching
                    // row.
                    ids.add(if (statement.isNull(0)) null else statement.getText(0))
                }
                ids
            } finally {
                // The statement is closed even if binding or stepping throws.
                statement.close()
            }
        }
        2 -> {
            val text = p1 as String
            (target as ListenTypeWordBinding).checkButton.isEnabled = text.length > 0
            Unit
        }
        else -> {
            // Any index above 2 lands here and drives the fill-blank binding the same way.
            val text = p1 as String
            (target as FillBlankBinding).checkButton.isEnabled = text.length > 0
            Unit
        }
    }
}
