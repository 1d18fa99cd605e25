/*
 * Defines a serializable single-choice listening challenge. init rejects a correctIndex outside
 * choices, and rejects a challenge that has no top-level audio unless every choice carries its
 * own. checkAnswer compares the chosen index with correctIndex and decides completion from
 * correctness and completionMode. It then returns one of four results, carrying custom HTML
 * feedback, the default correct message, a message naming the right choice, or no text.
 */
package challenge

import app.challenge.Asset
import app.challenge.Audio
import app.challenge.Choice
import app.challenge.CompletionMode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.result.UiText
import ir.caldenix.R

@Serializable
@SerialName("listen_select_v1")
data class ListenSelect(
    @SerialName("uid")
    override val id: String,
    override val prompt: String,
    val tts: Audio? = null,
    @SerialName("slow_tts")
    val slowTts: Audio? = null,
    val text: String,
    val choices: List<Choice>,
    @SerialName("correct_index")
    val correctIndex: Int,
    @SerialName("keep_choice_orders")
    val keepChoiceOrders: Boolean = false,
    val feedback: String? = null,
    @SerialName("completion_mode")
    override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT
) : Challenge {

    // Serialized, but not part of equals/hashCode/toString.
    override val type: String = "listen_select_v1"

    /**
     * These checks run on every construction, deserialization included, so a bad record fails at
     * load time.
     */
    init {
        require(correctIndex in choices.indices) {
            "correctIndex ($correctIndex) must be within choices indices (0..${choices.lastIndex})"
        }
        if (tts == null) {
            for (choice in choices) {
                requireNotNull(choice.tts) { "ListenSelect challenges must have either a challenge tts or tts for every choice." }
            }
        }
    }

    /**
     * Returns no assets, even when tts, slowTts or choice audio are set.
     */
    override fun getFiles() = emptyList<Asset>()

    override fun checkAnswer(input: UserInput): AnswerResult {
        require(input is UserInput.Select)
        // An out-of-range choice throws rather than counting as a wrong answer.
        require(input.choiceIndex in choices.indices)

        val isCorrectAnswer = (input.choiceIndex == correctIndex)
        // A challenge is complete when any of these conditions are met:
        // 1) If the answer is correct.
        // 2) If the answer is incorrect but completionMode is SINGLE_ATTEMPT.
        val isComplete = isCorrectAnswer || completionMode == CompletionMode.SINGLE_ATTEMPT
        // The same answer, holding both the selected and the correct index, is passed in every
        // branch.
        val answer = Answer.Select(selectedChoiceIndex = input.choiceIndex, correctChoiceIndex = correctIndex)
        return when {
            // Custom feedback is shown only for a correct answer. An empty string falls through to
            // the default message.
            isCorrectAnswer && !feedback.isNullOrEmpty() ->
                AnswerResult(isCorrect = true, isComplete = isComplete, UiText.Html(feedback), answer)

            isCorrectAnswer ->
                AnswerResult(
                    isCorrect = true, isComplete = isComplete, UiText.StringResource(R.string.challenge_completed_correctly),
                    answer
                )

            // Reached only for a wrong answer in SINGLE_ATTEMPT mode, where the correct choice's
            // text is set in bold inside the message. A wrong answer in other modes leaves
            // isComplete false and returns no text.
            isComplete ->
                AnswerResult(
                    isCorrect = false, isComplete = isComplete,
                    UiText.StringResource(R.string.challenge_completed_incorrectly, listOf("<b>%1s</b>".format(choices[correctIndex].text))),
                    answer
                )

            else ->
                AnswerResult(isCorrect = false, isComplete = isComplete, null, answer)
        }
    }
}
