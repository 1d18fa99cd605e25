/*
 * A purchased subscription record decoded from JSON. Only subscribedUntil can be read from
 * outside, and the other fields appear only in toString. Implementing Serializable lets instances
 * go through Java serialization, and every field type here supports it.
 */
package app.account2

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class Subscription : Serializable {
    @SerializedName("id")
    private var id = 0

    @SerializedName("title")
    private var title: String? = null

    @SerializedName("subscribed_until")
    var subscribedUntil: Date? = null
        private set

    @SerializedName("subscription_length")
    private var subscriptionLength = 0

    @SerializedName("payment")
    private var payment = 0

    @SerializedName("pay_time")
    private var payTime: Date? = null

    /**
     * Identity is the id alone. Two records with the same id but different dates or payments are
     * equal, and hashCode returns that id to stay consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Subscription) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "Subscription(" +
            "id=$id, " +
            "title=$title, " +
            "subscribedUntil=$subscribedUntil, " +
            "subscriptionLength=$subscriptionLength, " +
            "payment=$payment, " +
            "payTime=$payTime" +
            ")"
    }
}
