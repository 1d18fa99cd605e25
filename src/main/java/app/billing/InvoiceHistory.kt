/*
 * Gson-mapped record of one past invoice, holding amounts, creation, payment and refund dates, and
 * subscription details, from which a status is derived on each read.
 */
package app.billing

import com.google.gson.annotations.SerializedName
import java.util.Date

data class InvoiceHistory(
    @field:SerializedName("invoice_id") val invoiceId: String,
    @field:SerializedName("payment_url") val paymentUrl: String?,
    @field:SerializedName("sku_info") val skuInfo: SkuInfo?,
    @field:SerializedName("price") val price: Int,
    @field:SerializedName("tax") val tax: Int,
    @field:SerializedName("final_price") val finalPrice: Int,
    @field:SerializedName("created_at") val createdAt: Date,
    @field:SerializedName("paid_at") val paidAt: Date?,
    @field:SerializedName("refunded_at") val refundedAt: Date?,
    @field:SerializedName("subscription_type") val planType: Int,
    @field:SerializedName("subscription_title") val subscriptionTitle: String?,
    @field:SerializedName("subscription_short_title") val subscriptionShortTitle: String?,
    @field:SerializedName("subscribed_from") val subscribedFrom: Date?,
    @field:SerializedName("subscribed_to") val subscribedTo: Date?,
    ){
  enum class InvoiceStatus { PENDING, PAID, REFUND }
  /**
   * This property has no backing field, so Gson never reads or writes it; it is recomputed from
   * the two timestamps on each access.
   */
  val status
    get() = when {
      // Refund takes precedence over payment: with both paidAt and refundedAt set the result is
      // REFUND, and with neither it is PENDING.
      refundedAt != null -> InvoiceStatus.REFUND
      paidAt != null -> InvoiceStatus.PAID
      else -> InvoiceStatus.PENDING
    }
  
}
