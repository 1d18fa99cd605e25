/*
 * Defines a serializable listen-and-select question. The constructor rejects a correct index
 * outside the choices, and checkAnswer grades a chosen index, deciding whether the challenge
 * completes and which feedback to show.
 */
package challenge

import app.challenge.Asset
import app.challenge.Audio
import app.challenge.CompletionMode
import util.result.UiText
import ir.caldenix.R

@kotlinx.serialization.Serializable
@kotlinx.serialization.SerialName("listen_select_comprehension_v1")
data class ListenSelectComprehension(
    @kotlinx.serialization.SerialName("uid") override val id: String,
    @kotlinx.serialization.SerialName("prompt") override val prompt: String,
    @kotlinx.serialization.SerialName("tts") val tts: Audio,
    @kotlinx.serialization.SerialName("slow_tts") val slowTts: Audio? = null,
    @kotlinx.serialization.SerialName("text") val text: String,
    @kotlinx.serialization.SerialName("question") val question: String,
    @kotlinx.serialization.SerialName("choices") val choices: List<String>,
    @kotlinx.serialization.SerialName("correct_index") val correctIndex: Int,
    @kotlinx.serialization.SerialName("keep_choice_orders") val keepChoiceOrders: Boolean = false,
    @kotlinx.serialization.SerialName("feedback") val feedback: String? = null,
    @kotlinx.serialization.SerialName("completion_mode") override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT,
) : Challenge {

    @kotlinx.serialization.SerialName("type")
    override val type: String = "listen_select_comprehension_v1"

    override fun getFiles(): List<Asset> = emptyList()

    /**
     * This check runs at construction, so a decoded instance with an empty choice list or an
     * out-of-range correctIndex throws IllegalArgumentException.
     */
    init {
        require(correctIndex in choices.indices) {
            "correctIndex ($correctIndex) must be within choices indices (0..${choices.lastIndex})"
        }
    }

    override fun checkAnswer(input: UserInput): AnswerResult {
        // Input that is not a select, or an index outside choices, throws IllegalArgumentException
        // instead of being graded as wrong.
        require(input is UserInput.Select)
        require(input.choiceIndex in choices.indices)

        val isCorrect = input.choiceIndex == correctIndex
        // In SINGLE_ATTEMPT mode a wrong pick still completes the challenge and reveals the
        // answer; in any other mode a wrong pick stays incomplete and gets no feedback.
        val shouldShowAnswer = isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT

        // Example: with choices [a, b, c], correctIndex 1 and input 0 in SINGLE_ATTEMPT, isCorrect
        // is false, isComplete is true, and the feedback is answer_format with b wrapped in bold
        // tags.
        val feedbackText = when {
            isCorrect && !feedback.isNullOrEmpty() -> UiText.Plain(feedback)
            isCorrect -> UiText.StringResource(R.string.msg_question_correct)
            // The correct choice is shown in bold
            shouldShowAnswer -> UiText.StringResource(R.string.answer_format, listOf(String.format("<b>%1s</b>", choices[correctIndex])))
            else -> null
        }

        return AnswerResult(
            isCorrect = isCorrect,
            isComplete = shouldShowAnswer,
            feedback = feedbackText,
            detail = Answer.Select(
                selectedChoiceIndex = input.choiceIndex,
                correctChoiceIndex = correctIndex,
            ),
        )
    }
}
