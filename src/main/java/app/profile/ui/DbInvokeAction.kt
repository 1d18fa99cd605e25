/*
 * Runs one of three actions chosen by kind. Kind 0 calls J on a TicketListFragment's adapter, and
 * any kind above 1 calls J on a BookSearchFragment's adapter; both return Unit. Kind 1 returns the
 * result of a(":memory:") on target.
 */
package app.profile.ui

import kotlin.jvm.functions.Function0
import book.detail.BookSearchFragment

class DbInvokeAction(private val target: Any, private val kind: Int) : Function0 {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val fragment = target as TicketListFragment
                fragment.adapter.J()
                Unit
            }
            1 -> {
                val mainModule = target as U1.a_2.a_3
                val db = mainModule.a(":memory:")
                db
            }
            else -> {
                val fragment = target as BookSearchFragment
                fragment.adapter.J()
                Unit
            }
        }
    }
}
