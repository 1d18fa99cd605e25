/*
 * Defines a serializable multiple-choice comprehension challenge that checks a selected choice
 * index against correctIndex. Construction rejects a correctIndex outside choices. checkAnswer
 * requires a Select input, decides correctness and whether the attempt ends, then builds feedback.
 */
package challenge

import app.challenge.Asset
import app.challenge.Audio
import app.challenge.CompletionMode
import util.result.UiText
import ir.caldenix.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("select_comprehension_v1")
data class SelectComprehension(
    @SerialName("uid")
    override val id: String,
    override val prompt: String,
    val tts: Audio? = null,
    val text: String,
    val question: String,
    val choices: List<String>,
    @SerialName("correct_index")
    val correctIndex: Int,
    @SerialName("keep_choice_orders")
    val keepChoiceOrders: Boolean = false,
    val feedback: String? = null,
    @SerialName("completion_mode")
    override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT,
) : Challenge {
    override val type: String = "select_comprehension_v1"

    override fun getFiles(): List<Asset> = emptyList()

    init     {
        // Because this holds for every instance, choices[correctIndex] in checkAnswer cannot go
        // out of range; an empty choices list always fails here.
        require(correctIndex in choices.indices) { "correctIndex ($correctIndex) must be within choices indices (0..${choices.lastIndex})" }
    }

    override fun checkAnswer(input: UserInput): AnswerResult {
        require(input is UserInput.Select) { "Failed requirement." }

        val optionCount = choices.size
        val selectedIndex = input.choiceIndex
        // An index outside 0 until size throws instead of counting as a wrong answer, so with 4
        // choices, 4 is rejected.
        require(selectedIndex in 0 until optionCount)

        val isCorrect = input.choiceIndex == correctIndex

        // A wrong answer under another mode leaves isFinished false, so uiText becomes null and
        // the learner can try again.
        val isFinished = isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT

        val feedbackText = feedback
        // Branch order matters: custom feedback wins only when correct and non-empty.
        val uiText = when     {
            (isCorrect && !feedbackText.isNullOrEmpty()) -> UiText.Html(feedbackText)

            (isCorrect) -> UiText.StringResource(R.string.CorrectAnswerGeneral)

            // once the exercise is finished without a correct answer, the right choice is shown in bold
            (isFinished) -> UiText.StringResource(
                R.string.ChallengeCorrectAnswerHtml,
                listOf(
                    String.format(
                        "<b>%1s</b>",
                        choices[correctIndex],
                    ),
                ),
            )

            else -> null
        }

        return AnswerResult(
            isCorrect,
            isFinished,
            uiText,
            Answer.Select(input.choiceIndex, correctIndex),
        )
    }
}
