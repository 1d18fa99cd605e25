/*
 * Models one invitation record: a list of label/value pairs and the time the invite was made. Gson
 * fills it by JSON names, and the private setters keep other code from changing it. Equality
 * compares both fields, and the list is compared element by element through Info.equals.
 */
package app.account2

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Invitation history.
 */
class InviteHistory {
    @SerializedName("info")
    var info: List<Info>? = null
        private set

    /**
     * How invited_at becomes a Date depends on the date settings of the Gson instance that parses
     * it.
     */
    @SerializedName("invited_at")
    var invitedAt: Date? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InviteHistory) return false

        if (info != other.info) return false
        if (invitedAt != other.invitedAt) return false

        return true
    }

    override fun hashCode(): Int {
        var result = info!!.hashCode()
        result = 31 * result + invitedAt!!.hashCode()
        return result
    }

    override fun toString(): String {
        return "InviteHistory(info=$info, invitedAt=$invitedAt)"
    }

    /**
     * One label/value pair of a record, equal to another only when both strings match.
     */
    class Info {
        @SerializedName("label")
        var label: String? = null
            private set

        @SerializedName("value")
        var value: String? = null
            private set

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Info) return false

            if (label != other.label) return false
            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            var result = label!!.hashCode()
            result = 31 * result + value!!.hashCode()
            return result
        }

        override fun toString(): String {
            return "Info(label=$label, value=$value)"
        }
    }
}
