/*
 * Handles a failed purchase request. A connection failure opens the browser dialog with a
 * BillingAddressReason built from the activity, product id and code.
 */
package video.purchase

import app.dialog.BrowserLauncher
import app.error.isConnectionFailed
import errors.ErrorIntentFactory
import app.toast.ToastUtils

class PurchaseErrorHandler(
    private val activity: VideoActivityBase,
    private val productId: Int,
    private val productCode: String,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        if (e.isConnectionFailed()) {
            BrowserLauncher.showDialog(
                activity,
                BillingAddressReason(
                    activity = activity,
                    productId = productId,
                    productCode = productCode
                )
            )
        } else {
            ToastUtils.showLongText(
                activity,
                ErrorIntentFactory.create(activity, e)
            )
            // Any other error shows a long toast and then reloads the activity; the
            // connection-failure branch does not reload.
            activity.reload()
        }
    }
}
