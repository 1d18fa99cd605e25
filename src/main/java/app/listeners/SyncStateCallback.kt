/*
 * A single function object whose kind selects one of four callbacks: kind 0 mirrors a WorkInfo
 * update into the sync setting row, kind 2 maps paging load states onto a search list's loading
 * view, and kind 1 and every other kind insert an entity array through a DAO insert adapter on the
 * given SQLite connection. Arguments are cast per kind, so target and extra must match it. The UI
 * kinds return Unit and the insert kinds return null.
 */
package app.listeners

import ir.caldenix.R
import androidx.sqlite.SQLiteConnection
import androidx.paging.LoadState
import androidx.work.WorkInfo
import androidx.paging.CombinedLoadStates
import app.data.dao.BookDaoImpl
import reader.model.Book
import app.databinding.SearchListBinding
import app.network.isInternetAvailable
import app.profile.ui.AdapterActionInvoker
import book.detail.BookSearchFragment
import ir.caldenix.account.content.GlossarySyncWorker
import useractivity.data.ActivityStoreImpl
import model.DailyActivity

class SyncStateCallback(val kind: Int, val target: Any, val extra: Any) : (Any?) -> Any? {
    override fun invoke(source: Any?): Any? {
        when (kind) {
            0 -> {
                val work = source as WorkInfo
                val settingView = (target as GlossarySyncBinding).syncView
                // Ordinal 1 is RUNNING in WorkInfo.State; every other state, whether enqueued,
                // finished or failed, stops the syncing indicator and rebuilds the status text
                // from the last sync date.
                when (work.state.ordinal) {
                    1 -> settingView.setSyncing(true)
                    else -> {
                        settingView.setSyncing(false)
                        val date = GlossarySyncWorker.lastSyncDate()
                        settingView.setValue((extra as GlossarySyncFragment).buildStatusText(date))
                    }
                }
                return Unit
            }
            1 -> {
                val connection = source as SQLiteConnection
                val dao = target as BookDaoImpl
                dao.insertAdapter.insert(connection, extra as Array<Book>)
                return null
            }
            2 -> {
                val connection2 = source as CombinedLoadStates
                val searchFragment = target as BookSearchFragment
                val binding = searchFragment.adapter
                // The item count is read when the callback runs, so it reflects the adapter as it
                // stands at that moment.
                val binding2 = binding.itemCount
                val binding3 = extra as SearchListBinding
                val binding4 = binding3.loadingView
                // The loading view shows a status only when the list is empty. Any other value shows
                // the content.
                if (binding2 == 0) {
                    // Only the refresh state is checked; append and prepend states never change
                    // the empty view.
                    when (connection2.refresh) {
                        is LoadState.Loading -> binding4.setEmptyLoading(true)
                        is LoadState.NotLoading -> binding4.showEmptyMessage(R.string.shadoy, 0, 0, null)
                        is LoadState.Error -> {
                            val context = searchFragment.requireActivity()
                            // The error message depends on connectivity: shadoy_sad when the
                            // internet is reachable, shadoy_nosignal when it is not.
                            val msg =
                                if (context.isInternetAvailable()) R.string.shadoy_sad else R.string.shadoy_nosignal
                            // The retry button gets an AdapterActionInvoker of kind 1 bound to
                            // this search fragment.
                            val action = AdapterActionInvoker(1, searchFragment)
                            binding4.showEmptyMessage(
                                msg,
                                R.drawable.shape_color_attn_svg,
                                R.string.button_retry,
                                action
                            )
                        }
                    }
                } else {
                    binding4.showContent()
                }
                return Unit
            }
            else -> {
                val activityConnection = source as SQLiteConnection
                val activityStore = target as ActivityStoreImpl
                activityStore.insertAdapter.insert(activityConnection, extra as Array<DailyActivity>)
                return null
            }
        }
    }
}
