/*
 * Serializable dialog line that implements ExampleBase with its text, an optional tts Audio and an
 * optional Speaker.
 */
package app.challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.DialogText")
data class DialogText(
    override val text: String,
    override val tts: Audio? = null,
    val speaker: Speaker? = null,
) : ExampleBase {
    companion object
}
