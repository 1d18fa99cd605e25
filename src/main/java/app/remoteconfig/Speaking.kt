package app.remoteconfig

import com.google.gson.annotations.SerializedName
import speech.RecognizerType

/**
 * defaultService is read from the JSON key "default"; both caldenix flags stay off unless set.
 */
data class Speaking(
    @SerializedName("default")
    val defaultService: RecognizerType? = null,
    @SerializedName("caldenix_enabled")
    val caldenixEnabled: Boolean = false,
    @SerializedName("caldenix_first")
    val caldenixFirst: Boolean = false,
    @SerializedName("message")
    val message: Message? = null
) {

    override fun toString(): String {
        return "Speaking(defaultService=$defaultService, isCaldenixEnabled=$caldenixEnabled, " +
                "isCaldenixFirst=$caldenixFirst, message=$message)"
    }
}
