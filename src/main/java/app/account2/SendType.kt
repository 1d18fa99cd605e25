/*
 * Delivery channels for an activation code, read from the JSON strings sms and dial.
 */
package app.account2

import com.google.gson.annotations.SerializedName

enum class SendType {
    @SerializedName("sms")
    SMS,

    @SerializedName("dial")
    DIAL;
}
