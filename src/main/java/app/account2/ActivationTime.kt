/*
 * Holds a server reply about a pending activation code and works out how long the code stays valid
 * on this device. Gson fills the fields by their JSON names. remainingMillis counts down from the
 * valid seconds, using systemTime as the starting point. equals, hashCode and toString cover all
 * six stored fields.
 */
package app.account2

import com.google.gson.annotations.SerializedName

class ActivationTime {
    @SerializedName("valid_time")
    private val validSeconds = 0L

    @SerializedName("send_type")
    private val sendType = SendType.SMS

    @SerializedName("next_send_type")
    val nextSendType = sendType

    @SerializedName("request_token")
    val requestToken: String? = null

    @SerializedName("code_length")
    val codeLength = 0

    /**
     * Defaults to the local clock when the object is built, and a system_time key in the JSON
     * replaces it. The remaining-time math treats it as epoch milliseconds.
     */
    @SerializedName("system_time")
    var systemTime = System.currentTimeMillis()

    /**
     * Valid window in milliseconds minus the time since systemTime, never below zero. For example,
     * with validSeconds 120 and systemTime 30,000 ms ago, 120,000 - 30,000 gives 90,000. Once the
     * elapsed time passes the window, the result stays 0.
     */
    val remainingMillis: Long
        get() = (validSeconds * 1000 - (System.currentTimeMillis() - systemTime)).coerceAtLeast(0)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivationTime) return false

        if (validSeconds != other.validSeconds) return false
        if (sendType != other.sendType) return false
        if (nextSendType != other.nextSendType) return false
        if (requestToken != other.requestToken) return false
        if (codeLength != other.codeLength) return false
        if (systemTime != other.systemTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = validSeconds.hashCode()
        result = 31 * result + sendType.hashCode()
        result = 31 * result + nextSendType.hashCode()
        result = 31 * result + (requestToken?.hashCode() ?: 0)
        result = 31 * result + codeLength
        result = 31 * result + systemTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "ActivationTime(" +
            "validSeconds=$validSeconds, " +
            "sendType=$sendType, " +
            "nextSendType=$nextSendType, " +
            "requestToken=$requestToken, " +
            "codeLength=$codeLength, " +
            "systemTime=$systemTime" +
            ")"
    }
}
