/*
 * Error handler for subscribe. When the screen is finishing or destroyed it does nothing.
 * Otherwise, a connection failure opens BrowserLauncher with a SubscribeRetryAction built from the
 * same plan and promo code, and any other error is shown as a long toast.
 */
package app.payment

import app.billing.Plan
import app.dialog.BrowserLauncher
import app.error.isConnectionFailed
import errors.ErrorIntentFactory
import app.toast.ToastUtils

class SubscribeErrorAction(activity: PaymentBaseActivity, plan: Plan, promoCode: String?) : (Throwable) -> Unit {
    @JvmField val activity: PaymentBaseActivity = activity

    @JvmField val plan: Plan = plan

    @JvmField val promoCode: String? = promoCode
    public override fun invoke(ex: Throwable) {
        val activity: PaymentBaseActivity = this.activity
        if (activity.isFinishing() || activity.isDestroyed()) {
        } else {
            if (isConnectionFailed(ex)) {
                BrowserLauncher.show(activity, SubscribeRetryAction(activity, this.plan, this.promoCode))
            } else {
                ToastUtils.showLongText(activity, ErrorIntentFactory.create(activity, ex))
            }
        }
    }
}
