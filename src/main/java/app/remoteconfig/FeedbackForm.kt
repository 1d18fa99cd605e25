/*
 * Holds the feedback form's remote settings: ticket, voice and image flags that are all off by
 * default, plus an optional Message whose MessageAutoDisplay rule defaults to NEVER.
 */
package app.remoteconfig

import com.google.gson.annotations.SerializedName

class FeedbackForm(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("ticket_enabled")
    val ticketEnabled: Boolean = false,
    @SerializedName("voice_enabled")
    val voiceEnabled: Boolean = false,
    @SerializedName("image_enabled")
    val imageEnabled: Boolean = false,
    @SerializedName("message")
    val message: Message? = null,
    @SerializedName("message_auto_display")
    val messageAutoDisplay: MessageAutoDisplay = MessageAutoDisplay.NEVER
)
