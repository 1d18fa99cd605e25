/*
 * Pulls revenue records from the server on AnalyticsLogger's IO scope. For each record, it logs a
 * Firebase "purchase" event and an AdTrace revenue event, then reports the invoice back to the
 * server. The caller gets no result back. If the response is unsuccessful, nothing is logged or
 * reported.
 */
package app.routing

import android.os.Bundle
import io.adtrace.sdk.AdTrace
import io.adtrace.sdk.AdTraceEvent
import ir.caldenix.data.WebService
import kotlinx.coroutines.launch

fun trackRevenue() {
    AnalyticsLogger.scope.launch {
        val webService = WebService.instance
        val response = webService.execute(webService.api.getRevenueTracks())

        if (response.success) {
            response.data.forEach { revenue ->
                val bundle = Bundle()
                bundle.putString("transaction_id", revenue.invoiceId)
                bundle.putString("item_id", revenue.productId)
                bundle.putString("affiliation", revenue.market.toString())
                bundle.putString("currency", "IRR")
                // The same price, converted to Double, is used for both events, and IRR is the
                // currency in both.
                bundle.putDouble("value", revenue.price.toDouble())
                AnalyticsLogger.firebaseAnalytics.logEvent("purchase", bundle)

                val adjustEvent = AdTraceEvent("YOUR_ADTRACE_EVENT_TOKEN")
                adjustEvent.setProductId(revenue.productId)
                adjustEvent.setOrderId(revenue.invoiceId)
                adjustEvent.setRevenue(revenue.price.toDouble(), "IRR")
                adjustEvent.addEventParameter("market",revenue.market.toString())
                AdTrace.trackEvent(adjustEvent)

                // Runs only after both events have been sent for this record. Its response is not
                // checked, and the loop continues either way.
                val acknowledgeService = WebService.instance
                acknowledgeService.execute(acknowledgeService.api.trackInvoiceRevenue(revenue.invoiceId))
            }
        }
    }
}
