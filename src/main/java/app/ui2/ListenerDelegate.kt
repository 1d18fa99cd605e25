package app.ui2

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Pull-to-refresh listener of [PagedListFragment]; target is the fragment it reloads.
 */
class ListenerDelegate(val target: Any) : SwipeRefreshLayout.OnRefreshListener {

    // The other callbacks served library internals merged in by R8; they stand in
    // ListenerDelegateLibraryBranches.kt, kept out of the build.

    /**
     * Refreshing always reloads from page 1.
     */
    override fun onRefresh() {
        (target as PagedListFragment<*, *>).loadPage(1)
    }
}
