/*
 * Success handler for subscribe: it logs a create_invoice analytics event describing the plan. It
 * then calls checkPayment at once when the plan's type or final price is 0, and otherwise hands
 * the invoice to onInvoiceReceived.
 */
package app.payment

import android.os.Bundle
import app.billing.Invoice
import app.billing.Plan
import app.routing.AnalyticsLogger

class SubscribeSuccessAction(plan: Plan, activity: PaymentBaseActivity) : (Invoice) -> Unit {
    @JvmField val activity: PaymentBaseActivity = activity

    @JvmField val plan: Plan = plan
    public override fun invoke(invoice: Invoice) {
        val plan: Plan = this.plan
        val bundle: Bundle = Bundle()
        bundle.putString("item_id", plan.id.toString())
        bundle.putString("item_name", plan.shortTitle)
        bundle.putInt("item_variant", plan.type)
        bundle.putDouble("length", (plan.subscriptionDays).toDouble())
        AnalyticsLogger.firebaseAnalytics.logEvent("create_invoice", bundle)
        // For example, a plan of type 1 with finalPrice 0 still goes to checkPayment.
        if (plan.type == 0 || plan.finalPrice == 0) {
            this.activity.checkPayment(invoice.invoiceId)
        } else {
            this.activity.onInvoiceReceived(invoice)
        }
    }
}
