/*
 * Defines a single-choice challenge with a prompt, text and a list of choices, one of which is
 * correct, serialized under the "select_v1" name. Construction checks the correct index, and
 * checkAnswer takes only a Select input, compares its chosen index with the correct one, and
 * builds an AnswerResult whose completion and feedback follow from correctness and the completion
 * mode.
 */
package challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.result.UiText
import app.challenge.Asset
import app.challenge.CompletionMode
import ir.caldenix.R

@Serializable
@SerialName("select_v1")
data class Select(
        @SerialName("uid") override val id: String,
        override val prompt: String,
        val text: String,
        val choices: List<String>,
        @SerialName("correct_index") private val correctIndex: Int,
        @SerialName("keep_choice_orders") val keepChoiceOrders: Boolean = false,
        private val feedback: String? = null,
        @SerialName("completion_mode") override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT
) : Challenge {
    override val type: String = "select_v1"

    init {
        // An empty choices list always fails here, since no index fits in it.
        require(correctIndex in choices.indices) {
            "correctIndex ($correctIndex) must be within choices indices (0..${choices.lastIndex})"
        }
    }

    override fun getFiles(): List<Asset> = listOf()

    override fun checkAnswer(input: UserInput): AnswerResult {
        require(input is UserInput.Select)
        require(input.choiceIndex in choices.indices)
        val isCorrect = input.choiceIndex == correctIndex
        // A correct answer always ends the challenge; a wrong one ends it only under
        // SINGLE_ATTEMPT, otherwise the user may try again.
        val hasNoRetry = isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT
        // Custom feedback is shown as HTML only on a correct answer; a wrong answer that ends the
        // challenge reveals the correct choice in bold, and a wrong answer that allows a retry
        // gets no explanation.
        val explanation = when {
            isCorrect && !feedback.isNullOrEmpty() -> {
                UiText.Html(feedback!!)
            }
            isCorrect -> {
                UiText.StringResource(R.string.correct_answer_explanation)
            }
            hasNoRetry -> {
                UiText.StringResource(
                        R.string.correct_answer_is,
                        listOf("<b>%1s</b>".format(choices[correctIndex]))
                )
            }
            else -> null
        }
        return AnswerResult(
                isCorrect = isCorrect,
                isComplete = hasNoRetry,
                feedback = explanation,
                detail = Answer.Select(input.choiceIndex, correctIndex)
        )
    }
}
