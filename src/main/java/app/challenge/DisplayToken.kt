package app.challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A display token; [isBlank] marks a blank position.
 */
@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.DisplayToken")
data class DisplayToken(
    val text: String,
    @SerialName("is_blank") val isBlank: Boolean = false,
) {
    /** True if this token renders as a line break. */
    val isNewline: Boolean get() = text == "\n"

    /**
     * The empty companion lets extension functions be called as DisplayToken.name().
     */
    companion object
}
