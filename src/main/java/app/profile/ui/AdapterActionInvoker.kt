package app.profile.ui

import kotlin.jvm.functions.Function0
import book.detail.BookSearchFragment

/**
 * Calls `adapter.J()` on a ticket list fragment, or `adapter.I()`
 * on a book search fragment, depending on [kind].
 */
class AdapterActionInvoker(private val kind: Int, private val fragment: androidx.fragment.app.l_2) : Function0 {
    /**
     * Any kind other than 0 casts to BookSearchFragment; a mismatched fragment throws
     * ClassCastException.
     */
    override fun invoke() = when (kind) {
        0 -> (fragment as TicketListFragment).adapter.J()
        else -> (fragment as BookSearchFragment).adapter.I()
    }
}
