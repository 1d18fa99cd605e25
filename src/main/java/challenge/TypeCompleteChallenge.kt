/*
 * Defines a serializable fill-in-the-blank challenge that compares typed text with the blank token
 * among its display tokens and with optional alternative answers. checkAnswer trims the input and
 * matches it case-insensitively. It then decides completion from the completion mode and builds
 * either HTML feedback or string-resource feedback. formatTranslation appends an optional
 * translation line to the rendered token markup.
 */
package challenge

import app.challenge.Asset
import app.challenge.CompletionMode
import app.challenge.DisplayToken
import app.challenge.InputMode
import app.challenge.renderMarkup
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.result.UiText
import ir.caldenix.R

@Serializable
@SerialName("type_complete_v1")
data class TypeCompleteChallenge(
        val uid: String,
        override val prompt: String,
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

    // Declared in the body so it is serialized but left out of equals, hashCode and toString.
    override val type: String = "type_complete_v1"

    override fun getFiles(): List<Asset> = listOf()

    /**
     * Computed on first access and then cached, so later reads of the property do not refilter
     * displayTokens.
     */
    val blanks: List<DisplayToken> by lazy bl@{ displayTokens.filter { it.isBlank } }

    override fun checkAnswer(answer: UserInput): AnswerResult {
        // Any other UserInput type fails here with IllegalArgumentException.
        require(answer is UserInput.TypeInput)

        // Only the typed answer is trimmed, while blank and alternative texts are compared as
        // stored, so " Haus " matches a blank "haus".
        val userInput = answer.text.trim()
        // An empty blanks list makes this throw before any comparison, and when several blanks
        // exist only the first is checked.
        val blank = blanks.firstOrNull { it.isBlank }
                ?: throw IllegalArgumentException("TypeComplete challenge must have exactly one blank token.")

        val isCorrect = blank.text.equals(userInput, ignoreCase = true)
        val alternativeAnswer = alternativeAnswers?.firstOrNull { it.text.equals(userInput, ignoreCase = true) }
        // A wrong answer still completes the challenge in SINGLE_ATTEMPT mode, while in other
        // modes it leaves the challenge open for another try.
        val isComplete = isCorrect || alternativeAnswer != null || completionMode == CompletionMode.SINGLE_ATTEMPT

        val feedback = when {
            isCorrect && !this.feedback.isNullOrEmpty() -> {
                UiText.Html(this.feedback!!)
            }
            // When no alternative matched, the safe call yields null and isNullOrEmpty is true, so
            // this branch is skipped and the !! below only runs on a non-empty string.
            !alternativeAnswer?.feedback.isNullOrEmpty() -> {
                UiText.Html(alternativeAnswer?.feedback!!)
            }
            // A matched alternative renders the tokens with that alternative's text filling the
            // blank, so the feedback shows the spelling the user typed.
            alternativeAnswer != null -> {
                UiText.StringResource(
                        R.string.feedback_other_correct_spelling,
                        listOf(formatTranslation(displayTokens.renderMarkup(correctAnswerText = alternativeAnswer.text), translation)))
            }
            // Reached for a correct answer without custom feedback, or for a wrong final attempt,
            // and both show the default-rendered sentence; wrong answers in other modes get null
            // feedback.
            isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT -> {
                UiText.StringResource(
                        R.string.feedback_other_correct_spelling,
                        listOf(formatTranslation(displayTokens.renderMarkup(), translation)))
            }
            else -> null
        }

        // Correctness accepts either the blank's text or any alternative, whereas completion also
        // depends on the mode.
        return AnswerResult(isCorrect || alternativeAnswer != null, isComplete, feedback)
    }

    override val id: String
        get() = uid

    companion object {
        /**
         * With a translation, it is placed on a new line inside a span of class translation,
         * prefixed by Unicode directional marks; without one, only the tokenized text is returned.
         */
        fun formatTranslation(tokenized: String, translation: String?) = when (translation) {
            null -> String.format("%1s", tokenized)
            else -> String.format("%1s<br/><span class=\"translation\">\u200e\u202b%2s</span>", tokenized, translation)
        }
    }
}
