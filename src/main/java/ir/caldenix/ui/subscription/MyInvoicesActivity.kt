/*
 * Hosts the invoices screen. Only when there is no saved state does it build a fragment
 * transaction that carries a new InvoicesFragment for the fragment_container view, so a recreated
 * activity keeps the fragment that was restored.
 */
package ir.caldenix.ui.subscription

import android.os.Bundle
import androidx.fragment.app.BackStackRecord
import app.ui2.FragmentHostActivity
import billing.InvoicesFragment
import ir.caldenix.R

/**
 * Activity that displays the invoices view for the user.
 */
class MyInvoicesActivity : FragmentHostActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            val transaction = BackStackRecord(supportFragmentManager)
            transaction.f(R.id.fragment_container, InvoicesFragment(), null)
            transaction.i(/* allowStateLoss= */ false)
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
