package challenge

import app.challenge.Asset
import app.challenge.Choice
import app.challenge.CompletionMode
import app.challenge.DisplayToken
import app.challenge.renderHtmlWithBlanks
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.result.UiText
import ir.caldenix.R

/**
 * **tap_complete_v1** — pick the right word for each blank in a sentence.
 */
@Serializable
@SerialName("tap_complete_v1")
data class TapComplete(
    @SerialName("uid")
    override val id: String,
    override val prompt: String,
    /**
     * Display tokens of the sentence, including its blanks.
     */
    @SerialName("display_tokens")
    val displayTokens: List<DisplayToken>,
    /** Translation line shown under the sentence. */
    val translation: String? = null,
    /** Candidate choices. */
    val choices: List<Choice>,
    /**
     * The correct choice index for each blank in [displayTokens],
     * in order of appearance.
     */
    @SerialName("correct_indices")
    val correctIndices: List<Int>,
    /** Rich HTML feedback shown on success. */
    val feedback: String? = null,
    @SerialName("completion_mode")
    override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT,
) : Challenge {

    override val type = TYPE
    override fun getFiles(): List<Asset> = emptyList()

    /**
     * Check whether the learner's per-blank selections match [correctIndices].
     */
    override fun checkAnswer(input: UserInput): AnswerResult {
        require(input is UserInput.Tap)
        // Pairs each blank with the learner's pick and drops blanks with no pick. For example,
        // correct [2,0,1] with input [2,1] gives (0,2,2) and (1,1,0).
        val filledBlanks = correctIndices.mapIndexedNotNull { blankIndex, correctIdx ->
            input.choiceIndices.getOrNull(blankIndex)?.let { chosen ->
                Answer.Tap.FilledBlank(blankIndex, chosen, correctIdx)
            }
        }
        // List equality needs the same length and order, so extra or missing picks count as wrong.
        val isCorrect = input.choiceIndices == correctIndices
        // Outside single-attempt mode, a wrong answer leaves the challenge open.
        val applyCompletion = isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT

        val feedback: UiText? = when {
            isCorrect && !feedback.isNullOrEmpty() -> UiText.Html(feedback)
            applyCompletion -> {
                val displayHtml = displayTokens.renderHtmlWithBlanks(ArrayList(filledBlanks))
                // The translation follows a left-to-right mark and a right-to-left embedding
                // character, and sits on its own line.
                val withTranslation = if (translation != null) {
                    "%1s<br/><span class=\"translation\">\u200E\u202B%2s</span>".format(displayHtml, translation)
                } else "%1s".format(displayHtml)
                UiText.StringResource(
                    R.string.lmw_wrong_correct_candidates_are,
                    listOf(withTranslation),
                )
            }
            else -> null
        }

        return AnswerResult(
            isCorrect = isCorrect,
            isComplete = applyCompletion,
            feedback = feedback,
            detail = Answer.Tap(ArrayList(filledBlanks)),
        )
    }

    companion object {
        const val TYPE = "tap_complete_v1"
    }

    /**
     * Display HTML of the sentence, built once on first use.
     */
    val lazyDisplay by lazy {
        // Renders the sentence with every blank left unfilled.
        displayTokens.renderHtmlWithBlanks(ArrayList())
    }
}
