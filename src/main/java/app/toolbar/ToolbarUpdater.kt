package app.toolbar

import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.billing.MyInvoices
import app.message.execute
import com.google.android.material.appbar.MaterialToolbar

/**
 * Puts the invoice list's "check payment" action on the toolbar: the menu is cleared, and when the
 * server sent an active check-payment action it comes back as one item that runs the action.
 * A null [invoices] (failed request) leaves the menu empty.
 */
class ToolbarUpdater(
    private val toolbar: MaterialToolbar,
    private val invoices: MyInvoices?,
    private val fragment: Fragment,
    @Suppress("unused") private val kind: Int,
) : Runnable {

    override fun run() {
        toolbar.menu.clear()
        val action = invoices?.checkPaymentAction ?: return
        if (!action.active) return
        toolbar.menu.add(action.text).apply {
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener {
                action.execute(fragment.requireContext())
                true
            }
        }
    }
}
