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
        bundle.putString("item_id", plan.getId().toString())
        bundle.putString("item_name", plan.getShortTitle())
        bundle.putInt("item_variant", plan.getType())
        bundle.putDouble("length", (plan.getSubscriptionDays()).toDouble())
        AnalyticsLogger.firebaseAnalytics.logEvent(bundle, "create_invoice")
        // Type 0 plans and plans with a zero final price are paid directly by invoice id; all
        // others go to the payment URL.
        if (plan.getType() == 0 || plan.getFinalPrice() == 0) {
            this.activity.checkPayment(invoice.getInvoiceId())
        } else {
            this.activity.onInvoiceReceived(invoice)
        }
    }
}
