/*
 * Carries one session token string from the token JSON key. It can be read anywhere but is set
 * only by Gson or inside the class, and equality follows the token.
 */
package app.account2

import com.google.gson.annotations.SerializedName

class TransferSessionToken {
    @SerializedName("token")
    var token: String? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TransferSessionToken) return false

        if (token != other.token) return false

        return true
    }

    override fun hashCode(): Int {
        return token!!.hashCode()
    }

    override fun toString(): String {
        return "TransferSessionToken(token=$token)"
    }
}
