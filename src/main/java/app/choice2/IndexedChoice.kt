/*
 * A choice's text and optional audio, with its position index.
 */
package app.choice2

import app.challenge.Audio
import app.challenge.ExampleBase

data class IndexedChoice(
    val index: Int,
    override val text: String,
    override val tts: Audio?,
) : ExampleBase
