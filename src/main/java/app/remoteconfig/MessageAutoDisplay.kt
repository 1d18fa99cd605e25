/*
 * Rules for automatically showing a Message, read from lowercase JSON strings such as
 * "once_per_session".
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

enum class MessageAutoDisplay {
    @SerializedName("never")
    NEVER,
    @SerializedName("once")
    ONCE,
    @SerializedName("once_per_session")
    ONCE_PER_SESSION,
    @SerializedName("always")
    ALWAYS
}
