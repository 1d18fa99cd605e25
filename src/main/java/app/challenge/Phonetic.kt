/*
 * Serializable phonetic example with its text, optional audio and an accent that defaults to US.
 */
package app.challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("ir.caldenix.content.learning.domain.model.base.Phonetic")
data class Phonetic(override val text: String, override val tts: Audio? = null, val accent: Accent = Accent.US) : ExampleBase
