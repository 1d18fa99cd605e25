/*
 * Defines a serialized listen-and-tap challenge whose answer is a list of choice indices, one per
 * blank. checkAnswer pairs each blank with the learner's pick and judges the answer by exact list
 * equality. It then builds feedback that reveals the completed sentence. Metadata and merged
 * segments are computed lazily on first access.
 */
package challenge

import app.challenge.Asset
import app.challenge.Audio
import app.challenge.Choice
import app.challenge.CompletionMode
import app.challenge.DisplayToken
import app.challenge.normalizeTokens
import app.challenge.renderHtmlWithBlanks
import ir.caldenix.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import util.result.UiText

@Serializable
@SerialName("listen_tap_complete_v1")
data class ListenTapComplete(
    @SerialName("uid") override val id: String,
    override val prompt: String,
    val tts: Audio,
    @SerialName("slow_tts") val slowTts: Audio? = null,
    @SerialName("display_tokens") val displayTokens: List<DisplayToken>,
    val translation: String? = null,
    val choices: List<Choice>,
    @SerialName("correct_indices") val correctIndices: List<Int>,
    val feedback: String? = null,
    @SerialName("completion_mode") override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT,
) : Challenge {
    /**
     * Same string as the class's SerialName discriminator.
     */
    override val type: String = "listen_tap_complete_v1"

    /**
     * Not serialized; built once on first access from type and prompt, with an empty rule list.
     */
    @Transient val deferred: Lazy<Challenge.Metadata> = lazy {
        Challenge.Metadata(
            challengeType = type,
            prompt = prompt,
            rules = emptyList(),
        )
    }

    override fun getFiles(): List<Asset> = emptyList()

    /** The sentence's display tokens with each run of blanks merged, built on first use. */
    val segments: List<DisplayToken> by lazy { displayTokens.normalizeTokens() }

    override fun checkAnswer(input: UserInput): AnswerResult {
        // Only tap input is accepted; any other kind throws IllegalArgumentException.
        require(input is UserInput.Tap)
        // One entry per correct index that has a pick at the same position; e.g. correct [2,0]
        // with picks [2] gives a single blank (0, 2, 2), and extra picks beyond the blanks are
        // dropped.
        val blanks = this.correctIndices.mapIndexedNotNull { i, correctIndex ->
            input.choiceIndices.getOrNull(i)?.let { selectedIndex ->
                Answer.Tap.FilledBlank(i, selectedIndex, correctIndex)
            }
        }
        // Needs the same length and order, so picks [0,2] against [2,0] are wrong.
        val isCorrect = input.choiceIndices == this.correctIndices
        // True when correct or in single-attempt mode, and returned as isComplete; a wrong answer
        // in another mode leaves the challenge open with null feedback.
        val isIncorrect = (isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT)
        val feedbackText = this.feedback
        val feedback = when {
            // Author feedback replaces the revealed sentence only on a correct answer with
            // non-empty text.
            isCorrect && feedbackText != null && feedbackText.isNotEmpty() -> {
                UiText.Html(feedbackText)
            }

            // Reveal the filled-in sentence, with the translation below it when present
            isCorrect || isIncorrect -> {
                val html = this.displayTokens.renderHtmlWithBlanks(ArrayList(blanks))
                val htmlWithTranslation = if (this.translation != null) {
                    "%1s<br/><span class=\"translation\">\u200E\u202B%2s</span>".format(
                        html,
                        this.translation
                    )
                } else {
                    "%1s".format(html)
                }
                // The rendered sentence, with any translation, is the single format argument of
                // the string resource.
                UiText.StringResource(
                    resId = R.string.correct_answer_format,
                    formatArgs = listOf(htmlWithTranslation),
                )
            }

            else -> null
        }

        return AnswerResult(
            isCorrect = isCorrect,
            isComplete = isIncorrect,
            feedback = feedback,
            detail = Answer.Tap(ArrayList(blanks)),
        )
    }
}
