/*
 * Maps the push payload's "type" string to a handling kind, and the Gson serialized names match
 * each value.
 */
package ir.caldenix.push

import com.google.gson.annotations.SerializedName

enum class PushType(val value: String) {
    @SerializedName("default")
    DEFAULT("default"),

    @SerializedName("request_sync")
    SYNC_USER_DATA("request_sync"),

    @SerializedName("user_sync")
    SYNC_USER_PROFILE("user_sync"),

    @SerializedName("sync_features")
    SYNC_FEATURES("sync_features");

    companion object {
        @JvmStatic
        fun fromValue(pushType: String?): PushType {
            return entries.firstOrNull {
                it.value.equals(pushType, ignoreCase = true)
            } ?: DEFAULT
        }
    }
}
