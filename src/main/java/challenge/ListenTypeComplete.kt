/*
 * A serializable listen-and-type challenge that checks a typed answer against the blank token of
 * its sentence, case-insensitively, and then against any listed alternatives. The normalized
 * tokens are computed lazily on the first check and reused. Feedback is picked by priority: the
 * challenge's own HTML feedback on a blank match, then an alternative's HTML feedback, then the
 * sentence rendered with the alternative filled in, then a correction sentence with the optional
 * translation.
 */
package challenge

import app.challenge.Asset
import app.challenge.Audio
import app.challenge.CompletionMode
import app.challenge.DisplayToken
import app.challenge.InputMode
import app.challenge.renderMarkup
import app.challenge.normalizeTokens
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.result.UiText
import ir.caldenix.R

@Serializable
@SerialName("listen_type_complete_v1")
data class ListenTypeComplete(
    @SerialName("uid")
    override val id: String,
    override val prompt: String,
    val tts: Audio,
    @SerialName("slow_tts")
    val slowTts: Audio? = null,
    @SerialName("display_tokens")
    val displayTokens: List<DisplayToken>,
    val translation: String? = null,
    @SerialName("assisted_text")
    val assistedText: String? = null,
    @SerialName("input_mode")
    val inputMode: InputMode = InputMode.FREE,
    val feedback: String? = null,
    @SerialName("alternative_answers")
    val alternativeAnswers: List<TypeAlternative>? = null,
    @SerialName("completion_mode")
    override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT
) : Challenge {
    override val type = "listen_type_complete_v1"

    override fun getFiles(): List<Asset> =
        emptyList()

    /**
     * Normalized once, on first access, and shared by every later check.
     */
    private val blankTokens by lazy {
        displayTokens.normalizeTokens()
    }

    override fun checkAnswer(input: UserInput): AnswerResult {
        require(input is UserInput.TypeInput)

        // Only the first blank token is compared; a token list with no blank throws instead of
        // returning a result.
        val blank = blankTokens.firstOrNull { it.isBlank }
            ?: throw IllegalArgumentException("TypeComplete challenge must have exactly one blank token.")

        // Surrounding whitespace is dropped, so " Casa " matches a blank of "casa" under the
        // case-insensitive comparisons below.
        val answer = input.text.trim()
        val matchesBlank = blank.text.equals(answer, ignoreCase = true)
        val selectedAlternativeAnswer: TypeAlternative? = alternativeAnswers?.firstOrNull {
            it.text.equals(answer, ignoreCase = true)
        }

        val isCorrect = (matchesBlank || selectedAlternativeAnswer != null)
        // A wrong answer ends the challenge only in single-attempt mode; in any other mode the
        // challenge stays open for another try.
        val isComplete = if (isCorrect) true else completionMode == CompletionMode.SINGLE_ATTEMPT

        var feedback: UiText? = null

        // Branches are tried in order, so a blank match with nonempty own feedback wins even if an
        // alternative also matches; a wrong answer in a retry mode matches no branch and leaves
        // feedback null.
        when {
            matchesBlank && this.feedback?.isNotEmpty() == true -> {
                feedback = UiText.Html(this.feedback)
            }
            selectedAlternativeAnswer?.feedback?.isNotEmpty() == true -> {
                feedback = UiText.Html(selectedAlternativeAnswer.feedback)
            }
            selectedAlternativeAnswer != null -> {
                // Show the sentence with the accepted alternative filled into the blank
                feedback = UiText.StringResource(R.string.challenge_correction, listOf(displayTokens.renderMarkup(correctAnswerText = selectedAlternativeAnswer.text).withTranslation(translation)))
            }
            // Reached by a correct blank match without own feedback, or by a wrong answer that
            // ends the challenge; matchesBlank is passed to the renderer either way.
            matchesBlank || isComplete -> {
                feedback = UiText.StringResource(R.string.challenge_correction, listOf(displayTokens.renderMarkup(matchesBlank).withTranslation(translation)))
            }
        }

        return AnswerResult(
            isCorrect,
            isComplete,
            feedback
        )
    }

    companion object {
        private fun String.withTranslation(translation: String?): String =
            if (translation != null) {
                // The translation goes in its own span after a line break, prefixed with the two
                // Unicode bidirectional control characters in the literal.
                String.format("%1s<br/><span class=\"translation\">\u200E\u202B%2s</span>", this, translation)
            } else {
                // Without a translation the rendered markup is returned unchanged.
                String.format("%1s", this)
            }
    }
}
