package app.payment

import android.content.DialogInterface
import app.routing.openWifiSettings

import app.billing.Plan

/** Asks again for the plan's invoice, with the same promo code, after a connection failure. */
class SubscribeRetryAction(
    @JvmField val activity: PaymentBaseActivity,
    @JvmField val plan: Plan,
    @JvmField val promoCode: String?
) : () -> Unit, DialogInterface.OnClickListener {

    override fun invoke() {
        activity.subscribe(plan, promoCode)
    }

    /** The connection-failure dialog: positive retries, neutral opens the Wi-Fi settings. */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> invoke()
            DialogInterface.BUTTON_NEUTRAL -> openWifiSettings(activity)
        }
    }
}
