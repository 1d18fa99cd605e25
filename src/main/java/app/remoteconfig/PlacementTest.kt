/*
 * Remote settings for the placement test: testing is off unless the JSON enables it, with an
 * optional Message and a MessageAutoDisplay rule that defaults to NEVER.
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

data class PlacementTest(
    @SerializedName("testing_enabled")
    val testingEnabled: Boolean = false,
    @SerializedName("message")
    val message: Message? = null,
    @SerializedName("message_auto_display")
    val messageAutoDisplay: MessageAutoDisplay = MessageAutoDisplay.NEVER
) {
    override fun toString(): String {
        return "PlacementTest(isTestingEnabled=$testingEnabled, message=$message, " +
                "messageAutoDisplay=$messageAutoDisplay)"
    }
}
