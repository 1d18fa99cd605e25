/*
 * Defines a serializable challenge where the user types one word, checked case-insensitively
 * against word. Completion is decided by the completion mode, and feedback comes from custom HTML,
 * a default string resource, or a reveal of the expected word.
 */
package challenge

import app.challenge.Asset
import app.challenge.CompletionMode
import app.challenge.InputMode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.result.UiText
import ir.caldenix.R

@Serializable
@SerialName("type_word_v1")
data class TypeWordChallenge(
        val uid: String,
        override val prompt: String,
        @SerialName("source_text")
        val sourceText: String? = null,
        val word: String,
        @SerialName("assisted_text")
        val assistedText: String? = null,
        @SerialName("input_mode")
        val inputMode: InputMode = InputMode.GUIDED,
        val feedback: String? = null,
        @SerialName("completion_mode")
        override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT
) : Challenge {

    // Declared in the body so it is serialized but left out of equals, hashCode and toString.
    override val type: String = "type_word_v1"

    override fun getFiles(): List<Asset> = listOf()

    /**
     * The input is not trimmed here, so trailing spaces make an otherwise correct answer wrong.
     */
    override fun checkAnswer(answer: UserInput): AnswerResult {
        require(answer is UserInput.TypeInput)
        val userInput = answer.text
        val isCorrect = word.equals(userInput, ignoreCase = true)
        val isComplete = isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT
        val feedback = when {
            isCorrect && !this.feedback.isNullOrEmpty() -> {
                UiText.Html(this.feedback!!)
            }
            isCorrect -> {
                UiText.StringResource(R.string.feedback_default)
            }
            // A wrong answer in SINGLE_ATTEMPT mode reveals the expected word in bold, so word
            // "cat" becomes "<b>cat</b>" as the resource argument.
            completionMode == CompletionMode.SINGLE_ATTEMPT -> {
                UiText.StringResource(
                        R.string.feedback_single_attempt,
                        listOf(String.format("<b>%1s</b>", word)))
            }
            else -> {
                // Wrong answers in other modes get no feedback and the challenge stays incomplete.
                null
            }
        }
        return AnswerResult(isCorrect, isComplete, feedback)
    }

    override val id: String
        get() = uid
}
