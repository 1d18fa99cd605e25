/*
 * Concrete payment screen: a received invoice flags the payment for checking on the next resume
 * and opens its payment URL when present, while unavailability shows a long toast.
 */
package app.payment

import app.billing.Invoice
import app.routing.openUrl
import app.toast.ToastUtils

open class InvoicePaymentActivity() : PaymentBaseActivity() {
    public final override fun onInvoiceReceived(invoice: Invoice) {
        this.needsPaymentCheck = true
        val paymentUrl: String? = invoice.paymentUrl
        if (paymentUrl != null) {
            openUrl(this, paymentUrl)
        }
    }
    public final override fun onPaymentUnavailable() {
        ToastUtils.showLongText(this, "This feature is not available for this client!")
    }
}
