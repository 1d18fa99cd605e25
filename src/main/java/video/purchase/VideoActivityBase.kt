/*
 * Base activity for a purchase page that calls buyProduct and checkPayment from JavaScript.
 * buyProduct runs one invoice request at a time on lifecycleScope, passing the created invoice to
 * onInvoiceCreated and failures to PurchaseErrorHandler. pendingPaymentCheck is saved with the
 * instance state and restored in onCreate. When it is set, onResume calls reload once.
 */
package video.purchase

import android.os.Bundle
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import app.feature.FeatureFlags
import logging.AppLog
import app.payment.SessionWebActivity
import app.task2.CoroutineTask
import ir.caldenix.data.InvoiceApi.CreateInvoiceParam
import ir.caldenix.data.InvoiceApi.VideoInvoice
import ir.caldenix.data.WebService
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class VideoActivityBase : SessionWebActivity() {
    private var purchaseRequest: Job? = null
    private var pendingPaymentCheck: Boolean = false

    abstract fun onInvoiceCreated(invoice: VideoInvoice)
    abstract fun onPaymentVerified()

    @JavascriptInterface
    fun buyProduct(productId: Int, productCode: String) {
        // While a request is still running, repeated calls return at once, so repeated clicks
        // can't start a second invoice request.
        if (purchaseRequest?.isActive == true) return
        purchaseRequest = CoroutineTask.launchTask(CoroutineTask(
            scope = lifecycleScope,
            onSuccess = { onInvoiceCreated(it) },
            onError = PurchaseErrorHandler(
                activity = this,
                productId = productId,
                productCode = productCode
            ),
        ) {
            val service = WebService.ApiClientHolder.service
            val createdInvoice = service.execute(
                service.invoiceApi.createInvoice(
                    CreateInvoiceParam(productId = productId, discountCode = productCode)
                )
            )
            // A failed result is thrown as its stored error. A successful one must carry a value,
            // which becomes the task's result.
            if (!createdInvoice.isSuccess) throw createdInvoice.error!!
            AppLog.log("VideoActivityBase", "Create Invoice succeed, invoice=${createdInvoice.value}")
            createdInvoice.value!!
        }, this)
    }

    @JavascriptInterface
    fun checkPayment() {
        // JavascriptInterface calls arrive off the main thread, so the callback is moved onto
        // lifecycleScope.
        lifecycleScope.launch {
            onPaymentVerified()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!FeatureFlags.isEnabled("video")) {
            // The video feature is off, so this screen is left.
            if (isTaskRoot) {
                navigateUp()
            } else {
                finish()
            }
        } else {
            if (savedInstanceState != null) {
                pendingPaymentCheck =
                    savedInstanceState.getBoolean(CHECK_PAYMENT_KEY, false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (pendingPaymentCheck) {
            reload()
            // The flag is cleared after reloading, so later resumes don't reload again.
            pendingPaymentCheck = false;
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(CHECK_PAYMENT_KEY, pendingPaymentCheck)
    }

    companion object {
        private const val CHECK_PAYMENT_KEY = "check_payment"
    }
}
