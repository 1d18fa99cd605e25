package video.purchase

import android.content.DialogInterface
import app.routing.openWifiSettings

/** Asks again for the product's invoice after a connection failure. */
class BillingAddressReason(
    private val activity: VideoActivityBase,
    private val productId: Int,
    private val productCode: String,
) : () -> Unit, DialogInterface.OnClickListener {

    override fun invoke() {
        activity.buyProduct(productId, productCode)
    }

    /** The connection-failure dialog: positive retries, neutral opens the Wi-Fi settings. */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> invoke()
            DialogInterface.BUTTON_NEUTRAL -> openWifiSettings(activity)
        }
    }
}
