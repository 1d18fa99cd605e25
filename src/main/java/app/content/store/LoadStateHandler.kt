/*
 * Kind 0 inserts an array of DbCourse rows through a CourseDaoImpl's insert adapter on the given
 * connection and returns null. Any other kind reacts to the Paging load states of a
 * ReviewListFragment. While the adapter has no items, the fragment's own loading view follows the
 * refresh state. Once items exist, the loading view in extra, a RecyclerToolbarBinding, switches
 * to content.
 */
package app.content.store

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.sqlite.SQLiteConnection
import app.databinding.RecyclerToolbarBinding
import app.db.model.DbCourse
import app.network.isInternetAvailable
import app.retry.RetryAction
import book.detail.ReviewListFragment
import ir.caldenix.ui.loading.LoadingMaster

internal class LoadStateHandler(
    private val kind: Int,
    private val owner: Any,
    private val extra: Any,
) : (Any?) -> Any? {

    override fun invoke(o1: Any?): Any? = when (kind) {
        0 -> {
            (owner as CourseDaoImpl).insertAdapter
                .insert(o1 as SQLiteConnection, extra as Array<DbCourse>)
            null
        }
        else -> {
            val loadStates = o1 as CombinedLoadStates
            val fragment = owner as ReviewListFragment
            fragment.run {
                // Only the empty list looks at the refresh state; append and prepend states are
                // never read here.
                if (adapter.itemCount == 0) {
                    val refreshState = loadStates.refresh
                    when {
                        refreshState is LoadState.Loading ->
                            (binding.loadingView as LoadingMaster).setEmptyLoading(true)
                        // Not loading with no items means the list really is empty; no icon,
                        // button text or action is passed along with the message.
                        refreshState is LoadState.NotLoading ->
                            (binding.loadingView as LoadingMaster).showEmptyMessage(R.string.review_empty_message, 0, 0, null)
                        refreshState is LoadState.Error -> {
                            val loadingView = binding.loadingView
                            // The error text depends on connectivity when the error arrives, and
                            // both variants offer a try-again button that runs
                            // RetryAction(fragment, 2).
                            val messageRes = if (isInternetAvailable(activity)) {
                                R.string.review_error_message
                            } else {
                                R.string.internet_unavailable_message
                            }
                            (loadingView as LoadingMaster).showEmptyMessage(
                                messageRes,
                                R.drawable.ic_data_usage_black_24dp,
                                R.string.try_again,
                                RetryAction(fragment, 2),
                            )
                        }
                        else -> throw NoWhenBranchMatchedException()
                    }
                } else {
                    ((extra as RecyclerToolbarBinding).loadingView as LoadingMaster).showContent()
                }
            }
            Unit
        }
    }
}
