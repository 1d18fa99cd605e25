/*
 * Wraps the device identifier read from the uid JSON key. Two instances are equal exactly when
 * their uid values match, and a null uid hashes to 0.
 */
package app.account2

import com.google.gson.annotations.SerializedName

class DeviceId {
    @SerializedName("uid")
    val uid: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceId) return false

        if (uid != other.uid) return false

        return true
    }

    override fun hashCode(): Int {
        return uid?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "DeviceID(id=$uid)"
    }
}
