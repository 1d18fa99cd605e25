/*
 * Gson-mapped revenue entry for one invoice. invoiceId is the only var and reads the JSON key
 * invoice_uid, while paidAt, createdAt and market may be null.
 */
package app.billing

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Revenue(
    @field:SerializedName("invoice_uid") var invoiceId: String,
    @field:SerializedName("product_id") val productId: String,
    @field:SerializedName("price") val price: Int,
    @field:SerializedName("paid_at") val paidAt: Date?,
    @field:SerializedName("created_at") val createdAt: Date?,
    @field:SerializedName("market") val market: Int?,
)
