/*
 * Models a listening challenge in which the learner types the word they hear. getFiles returns
 * whichever of the normal and slow audio clips are present. checkAnswer compares the typed text
 * with word and builds the result, including whether the learner may move on and what feedback to
 * show.
 */
package challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.challenge.Asset
import app.challenge.Audio
import app.challenge.CompletionMode
import app.challenge.InputMode
import util.result.UiText
import ir.caldenix.R

@Serializable
@SerialName("listen_type_word_v1")
data class ListenTypeWord(
    @SerialName("uid") override val id: String,
    override val prompt: String,
    val word: String,
    val tts: Audio? = null,
    @SerialName("slow_tts") val slowTts: Audio? = null,
    @SerialName("assisted_text") val assistedText: String? = null,
    @SerialName("input_mode") val inputMode: InputMode = InputMode.GUIDED,
    val feedback: String? = null,
    @SerialName("completion_mode") override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT,
) : Challenge {

    override val type = "listen_type_word_v1"

    override fun getFiles(): List<Asset> = listOfNotNull(
        tts,
        slowTts,
    )

    override fun checkAnswer(input: UserInput): AnswerResult {
        require(input is UserInput.TypeInput)

        // Case is ignored but surrounding whitespace is not, so "Apple" matches "apple" while
        // "apple " does not.
        val isCorrect = word.equals(input.text, ignoreCase = true)
        // Under SINGLE_ATTEMPT a wrong answer still completes; in any other mode only a correct
        // one does.
        val canGoNext = isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT
        val feedbackText: UiText? = when {
            isCorrect && !feedback.isNullOrEmpty() -> UiText.Html(feedback)
            isCorrect -> UiText.StringResource(R.string.correct)
            // A wrong but completing answer reveals the word in bold; a wrong, incomplete answer
            // gets null feedback.
            canGoNext -> UiText.StringResource(
                resId = R.string.the_correct_word_was_s,
                formatArgs = listOf("<b>%1s</b>".format(word)),
            )
            else -> null
        }

        return AnswerResult(
            isCorrect = isCorrect,
            isComplete = canGoNext,
            feedback = feedbackText,
        )
    }
}
