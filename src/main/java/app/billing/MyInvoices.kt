/*
 * Gson-mapped response holding the invoice history and an optional action for checking payment.
 */
package app.billing

import app.message.ContentAction
import com.google.gson.annotations.SerializedName

data class MyInvoices(
    @field:SerializedName("invoices") private val _invoices: List<InvoiceHistory>? = null,
    @field:SerializedName("check_payment_action") val checkPaymentAction: ContentAction? = null
) {
  /**
   * A missing or null invoices array becomes an empty list, so callers never handle null.
   */
  val invoices
    get() = _invoices.orEmpty()
}
