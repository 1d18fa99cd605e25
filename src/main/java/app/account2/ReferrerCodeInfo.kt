/*
 * Reply to a referrer code check: a RegistrationStatus and an optional message. Both can be read
 * from outside but are set only by Gson or inside the class.
 */
package app.account2

import com.google.gson.annotations.SerializedName

/**
 * Referrer's code information.
 */
class ReferrerCodeInfo {
    /**
     * Comes from a JSON number when ReferrerStatusAdapter is registered for RegistrationStatus on
     * the Gson instance that parses it.
     */
    @SerializedName("status")
    var status: RegistrationStatus? = null
        private set

    @SerializedName("message")
    var message: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReferrerCodeInfo) return false

        if (status != other.status) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status!!.hashCode()
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReferrerCodeInfo(status=$status, message=$message)"
    }
}
