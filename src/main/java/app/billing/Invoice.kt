/*
 * Gson-mapped invoice: a required id plus a payment link and SKU details, both of which may be
 * null.
 */
package app.billing

import com.google.gson.annotations.SerializedName

data class Invoice(
    @field:SerializedName("invoice_id") val invoiceId: String,
    @field:SerializedName("payment_url") val paymentUrl: String?,
    @field:SerializedName("sku_info") val skuInfo: SkuInfo?,
)
