/*
 * Gson-mapped SKU entry that pairs an id and an integer price with a SKU string and a market
 * number.
 */
package app.billing

import com.google.gson.annotations.SerializedName

data class SkuInfo(
    @field:SerializedName("id") val id: Int,
    @field:SerializedName("price") val price: Int,
    @field:SerializedName("sku") val sku: String,
    @field:SerializedName("market") val market: Int,
)
