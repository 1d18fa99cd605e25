/*
 * Serializable answer choice that implements ExampleBase with its text and an optional tts Audio.
 */
package app.challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.Choice")
data class Choice(
    override val text: String,
    override val tts: Audio? = null,
) : ExampleBase {
    companion object
}
