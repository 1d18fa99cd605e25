/*
 * Holds a Gson-parsed API reply: a success flag, an optional payload of type D and an optional
 * error text.
 */
package ir.caldenix.data

import com.google.gson.annotations.SerializedName

/**
 * API result of {@see: CaldeNixApi}
 */
class ApiResponse<out D> {
    @SerializedName("status")
    private var status: Boolean = false

    /**
     * Status defaults to false, so a reply lacking "status" reads as failure.
     */
    val isSuccess: Boolean get() = status

    @SerializedName("data")
    val data: D? = null

    @SerializedName("message")
    val message: ErrorMessage? = null

    class ErrorMessage {
        @SerializedName("text")
        val text: String? = null
    }
}
