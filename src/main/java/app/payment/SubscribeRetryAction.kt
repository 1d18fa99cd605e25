package app.payment

import app.billing.Plan

/** Asks again for the plan's invoice, with the same promo code, after a connection failure. */
class SubscribeRetryAction(
    @JvmField val activity: PaymentBaseActivity,
    @JvmField val plan: Plan,
    @JvmField val promoCode: String?
) : () -> Unit {

    override fun invoke() {
        activity.subscribe(plan, promoCode)
    }
}
