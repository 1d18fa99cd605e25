/*
 * Handles two kinds of row taps: kind 0 opens the detail screen for the word stored on the tapped
 * row, and any other kind hands the tapped invoice to the fragment's payment activity.
 */
package app.listeners

import ir.caldenix.R
import android.view.View
import app.billing.Invoice
import app.dictionary.WordItem as WordBrief
import ir.caldenix.subscription.ui.InvoicesFragment

class TaggedClickHandler(val kind: Int, val target: Any, val extra: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val holder = target as WordListFragment.WordAdapter.WordViewHolder
                val listFragment = extra as WordListFragment
                val itemView = holder.itemView
                // The word is read from the tag_data tag at tap time, so the row's current bound
                // item is used; the tag must hold a WordBrief.
                val item = itemView.getTag(R.id.tag_data) as WordBrief
                listFragment.activity.showWordDetail(0, item.word)
            }
            else -> {
                val fragment = target as InvoicesFragment
                val itemInfo = extra as InvoicesFragment.InvoiceItem
                val invoiceItem = itemInfo.item
                // Only the id, payment url and sku are carried into the Invoice passed to the activity.
                val invoice = Invoice(
                    invoiceItem.invoiceId,
                    invoiceItem.paymentUrl,
                    invoiceItem.skuInfo,
                )
                fragment.paymentActivity.onInvoiceReceived(invoice)
            }
        }
    }
}
