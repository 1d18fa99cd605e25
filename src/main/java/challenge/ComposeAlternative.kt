/*
 * Describes one alternative: its text, its correct tokens, and an optional translation and
 * feedback that decode to null when their keys are missing.
 */
package challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ComposeAlternative(
    @SerialName("text")
    val text: String,
    @SerialName("translation")
    val translation: String? = null,
    @SerialName("correct_tokens")
    val correctTokens: List<String>,
    @SerialName("feedback")
    val feedback: String? = null
)
