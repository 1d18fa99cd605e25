/*
 * Declares one Retrofit call that posts a product id, an optional market and a discount code to
 * invoices, and reads back a VideoInvoice holding the nested invoice_uid, payment_url and sku.
 */
package ir.caldenix.data

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface InvoiceApi {
    @POST("invoices")
    fun createInvoice(@Body data: CreateInvoiceParam): Call<ApiResponse<VideoInvoice>>

    data class InvoiceId(
        @SerializedName("invoice_uid")
        private var id: String
    )

    data class VideoInvoice(
        @SerializedName("invoice")
        private var invoice: InvoiceId,

        @SerializedName("payment_url")
        var paymentUrl: String?,

        @SerializedName("sku")
        private var sku: String?
    )

    data class CreateInvoiceParam(
        @SerializedName("product_id") private val productId: Int,
        @SerializedName("market") private val market: Int?,
        @SerializedName("discount_code") private val discountCode: String?
    ) {
        // The two-argument form leaves market null.
        constructor(productId: Int, discountCode: String?) : this(productId, null, discountCode)
    }
}
