/*
 * Remote settings for reading in the library: reading stays on unless the JSON turns it off,
 * paired with an optional Message and a MessageAutoDisplay rule that is NEVER by default.
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

data class Library(
    @SerializedName("reading_enabled")
    val readingEnabled: Boolean = true,
    @SerializedName("message")
    val message: Message? = null,
    @SerializedName("message_auto_display")
    val messageAutoDisplay: MessageAutoDisplay = MessageAutoDisplay.NEVER
) {
    override fun toString(): String {
        return "Library(isReadingEnabled=$readingEnabled, message=$message, " +
                "messageAutoDisplay=$messageAutoDisplay)"
    }
}
