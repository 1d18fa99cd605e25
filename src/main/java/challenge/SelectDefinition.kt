/*
 * Defines a serializable multiple-choice challenge that asks for the definition of a phrase.
 * Construction checks that the correct index points into the choices. checkAnswer compares the
 * selected index with that correct index. Its result carries correctness, completion driven by the
 * completion mode, optional feedback and both indices.
 */
package challenge

import app.challenge.Asset
import app.challenge.Audio
import app.challenge.CompletionMode
import app.challenge.Highlight
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.result.UiText
import ir.caldenix.R

@Serializable
@SerialName("select_definition_v1")
data class SelectDefinition(
    @SerialName("uid") override val id: String,
    @SerialName("prompt") override val prompt: String,
    @SerialName("tts") val tts: Audio? = null,
    @SerialName("text") val text: String,
    @SerialName("highlight") val highlight: List<Highlight>? = null,
    @SerialName("phrase_to_define") val phraseToDefine: String,
    @SerialName("choices") val choices: List<String>,
    @SerialName("correct_index") val correctIndex: Int,
    @SerialName("keep_choice_orders") val keepChoiceOrders: Boolean = false,
    @SerialName("feedback") val feedback: String? = null,
    @SerialName("completion_mode") override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT,
) : Challenge {
    @SerialName("type")
    override val type: String = "select_definition_v1"

    override fun getFiles(): List<Asset> = emptyList()

    init {
        // Runs for every instance, decoded ones included, so bad data fails with
        // IllegalArgumentException; an empty choice list always fails because its indices are
        // empty.
        require(correctIndex in choices.indices) { "correctIndex ($correctIndex) must be within choices indices (0..${choices.lastIndex})" }
    }

    override fun checkAnswer(answer: UserInput): AnswerResult {
        require(answer is UserInput.Select)
        // An index outside the choices throws instead of being graded as wrong.
        require(answer.choiceIndex in choices.indices)
        val selected = answer.choiceIndex
        val isCorrect = selected == correctIndex
        // A wrong pick ends the challenge only in SINGLE_ATTEMPT mode; in any other mode
        // isComplete stays false, leaving room for another try.
        val isComplete = isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT

        // Feedback order: custom HTML on a correct answer, else the generic correct message, else
        // the correct choice on a final wrong answer, else null. Example: correctIndex 2, pick 0,
        // SINGLE_ATTEMPT gives msg_correct_is with choice 2.
        val uiFeedback: UiText? =
            if (isCorrect && !feedback.isNullOrEmpty()) {
                UiText.Html(feedback)
            } else if (isCorrect) {
                UiText.StringResource(R.string.msg_correct)
            } else if (isComplete) {
                // Wraps the correct choice text in bold tags before it becomes the resource
                // argument.
                val value = "<b>%1s</b>".format(choices[correctIndex])
                UiText.StringResource(R.string.msg_correct_is, listOf(value as CharSequence))
            } else {
                null
            }

        return AnswerResult(isCorrect = isCorrect, isComplete = isComplete, feedback = uiFeedback, detail = Answer.Select(
            selectedChoiceIndex = selected,
            correctChoiceIndex = correctIndex
        ))
    }
}
