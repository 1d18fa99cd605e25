package callbacks

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import book.detail.BookListFragment

/** Pull-to-refresh of the paged book list: reloads the list from its first page. */
class RefreshCallback(private val target: Any, private val kind: Int) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        (target as BookListFragment).adapter.refresh()
    }
}
