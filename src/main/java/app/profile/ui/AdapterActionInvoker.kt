package app.profile.ui

import book.detail.BookSearchFragment

/**
 * Retries the failed page load of a ticket list fragment's adapter, or of a book search
 * fragment's adapter, depending on [kind].
 */
class AdapterActionInvoker(private val kind: Int, private val fragment: androidx.fragment.app.Fragment) : () -> Unit {
    /**
     * Any kind other than 0 casts to BookSearchFragment; a mismatched fragment throws
     * ClassCastException.
     */
    override fun invoke() = when (kind) {
        0 -> (fragment as TicketListFragment).adapter.retry()
        else -> (fragment as BookSearchFragment).adapter.retry()
    }
}
