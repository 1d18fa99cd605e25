/*
 * An InvoicePaymentActivity that hosts InvoicesFragment in fragment_container. Launcher.start
 * opens it from any Context.
 */
package ir.caldenix.subscription.ui

import android.content.Intent
import android.content.Context
import android.os.Bundle
import app.payment.InvoicePaymentActivity
import ir.caldenix.R

class MyInvoicesActivity : InvoicePaymentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved state means the fragment is restored automatically, so adding one here would
        // duplicate it.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, InvoicesFragment())
            .commit()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }

    object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyInvoicesActivity::class.java))
        }
    }
}
