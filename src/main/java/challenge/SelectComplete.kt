/*
 * Defines a serializable fill-in challenge, tagged "select_complete_v1", in which the learner
 * picks one of the choices. Construction rejects a correct index that lies outside choices.
 * checkAnswer compares a Select input against that index and uses the completion mode to decide
 * whether the challenge is finished. It builds feedback either from the author's HTML text or from
 * the rendered display tokens, with an optional translation.
 */
package challenge

import app.R
import app.challenge.Asset
import app.challenge.CompletionMode
import app.challenge.DisplayToken
import app.challenge.renderMarkup
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import util.result.UiText

@Serializable
@SerialName("select_complete_v1")
data class SelectComplete(
    @SerialName("uid")
    override val id: String,
    override val prompt: String,
    @SerialName("display_tokens")
    val displayTokens: List<DisplayToken>,
    val translation: String? = null,
    val choices: List<String>,
    @SerialName("correct_index")
    val correctIndex: Int,
    @SerialName("keep_choice_orders")
    val keepChoiceOrders: Boolean = false,
    val feedback: String? = null,
    @SerialName("completion_mode")
    override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT,
) : Challenge {
    override val type: String = "select_complete_v1"
    override fun getFiles(): List<Asset> = emptyList()

    init {
        // Construction or deserialization throws IllegalArgumentException here, so every instance
        // holds a usable correct index. An empty choices list always fails.
        require(correctIndex in choices.indices) {
            "correctIndex ($correctIndex) must be within choices indices (0..${choices.lastIndex})"
        }
    }

    override fun checkAnswer(input: UserInput): AnswerResult {
        require(input is UserInput.Select)
        require(input.choiceIndex in choices.indices)
        val correct = input.choiceIndex == correctIndex
        // A correct answer always completes the challenge, while a wrong one completes it only in
        // SINGLE_ATTEMPT mode. For example, picking 2 when the answer is 0 in any other mode
        // leaves the challenge open.
        val shouldUpdate = correct || completionMode == CompletionMode.SINGLE_ATTEMPT
        val feedbackText : UiText? = when{
            correct && !feedback.isNullOrEmpty() -> UiText.Html(feedback)
            // This branch is taken when no author feedback applies but the attempt completes. A
            // wrong attempt that stays open falls through to null, so no feedback is shown.
            correct || shouldUpdate -> {
                val str = displayTokens.renderMarkup(correct = correct)
                // The translation is wrapped in a left-to-right mark followed by a right-to-left embedding
                val translationStr = translation?.let {
                    "%1s<br/><span class=\"translation\">\u200e\u202b%2s</span>".format(str, it)
                } ?: "%1s".format(str)
                UiText.StringResource(R.string.answer_feedback_bs2, listOf(translationStr))
            }
            else -> null
        }
        return AnswerResult(
            isCorrect = correct,
            isComplete = shouldUpdate,
            feedback = feedbackText,
            detail = Answer.Select(input.choiceIndex, correctIndex),
        )
    }
}
