/*
 * Defines a serializable listen-and-compose challenge whose answer is a sequence of tokens, graded
 * against the main tokens and any alternative sequences. checkAnswer merges these into one option
 * list and picks the option that matches exactly, ignoring case, or else the one with the smallest
 * edit distance. It then aligns the input to that option and turns the alignment into per-position
 * detail. Feedback is HTML: the matched option's own feedback, its prompt with the other accepted
 * options, or a hint built from the matched tokens; buildPromptHtml formats every prompt.
 */
package challenge

import app.challenge.Asset
import app.challenge.Audio
import app.challenge.Choice
import app.challenge.CompletionMode
import app.text.diff.WordDiff
import app.text.diff.WordDiff.HtmlStyles
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import logging.AppLog
import text.alignment.EditDistance
import util.equalsIgnoreCase
import util.result.UiText
import ir.caldenix.R

@Serializable
@SerialName("listen_tap_compose")
data class ListenTapCompose(
    @SerialName("uid")
    override val id : String,
    override val prompt: String,
    val tts: Audio,
    @SerialName("slow_tts")
    val slowTts: Audio? = null,
    val text: String,
    val translation: String? = null,
    val choices: List<Choice>,
    @SerialName("correct_tokens")
    val correctTokens: List<String>,
    val feedback: String? = null,
    // Alternative correct token sequences.
    @SerialName("alternative_answers")
    val alternativeAnswers: List<ComposeAlternative>? = null,
    @SerialName("completion_mode")
    override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT,
) : Challenge {
    override val type: String = "tap_compose"

    /**
     * Token equality here ignores case, like equalsIgnoreCase below, so exact matches and
     * alignments agree on what counts as equal.
     */
    private val aligner by lazy { EditDistance(caseSensitive = false) }

    override fun getFiles(): List<Asset> = emptyList()
    /**
     * Throws IllegalArgumentException unless the input is UserInput.Compose.
     */
    override fun checkAnswer(input: UserInput): AnswerResult {
        require(input is UserInput.Compose)

        // Option 0 is always the challenge's own text, translation and tokens, so it wins over any
        // alternative with the same tokens; a null alternative list adds nothing.
        val config = listOf(ComposeAlternative(text, translation, correctTokens)) +
                (alternativeAnswers ?: emptyList())

        // Index of the option whose tokens equal the input
        val correctOption = config
            .indexOfFirst { option ->
                option.correctTokens.equalsIgnoreCase(
                    input.tokens
                )
            }
        // Lazy, so distances are computed only when no option matched exactly; minBy keeps the
        // first lowest distance, e.g. distances 3, 1, 1 pick index 1.
        val alignments by lazy {
            // Otherwise the option closest to the input
            config
                .map { option -> aligner.distance(input.tokens, option.correctTokens) }
                .withIndex()
                .minBy { (_, distance) -> distance }.index
        }
        val index = if (correctOption >= 0) correctOption else alignments

        val isCorrect = correctOption >= 0
        // True when the answer is correct or the mode is SINGLE_ATTEMPT; it is reported as
        // isComplete and selects the hint branch below.
        val canRetry = isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT

        // Both branches align the input against the option chosen at index, whether exact or
        // closest.
        val alignment = if (isCorrect) {
            aligner.align(input.tokens, config[index].correctTokens)
        } else {
            aligner.align(input.tokens, config[index].correctTokens)
        }
        AppLog.log("TapCompose", "alignment is=$alignment")
        // Positions count from 0 in alignment order, one entry per aligned pair.
        val tokenDetail = alignment.mapIndexed { i, alignedToken ->
            Answer.Compose.AlignedToken(
                position = i,
                inputToken = alignedToken.inputToken,
                correctToken = alignedToken.correctToken,
            )
        }
        val detail = Answer.Compose(ArrayList(tokenDetail))
        AppLog.log("TapCompose", "detail is=$detail")

        val resultUiText = when {
            isCorrect -> {
                // correctOption is non-negative in this branch, so indexing stays in range.
                val correctResult = config[correctOption]
                if (!correctResult.feedback.isNullOrEmpty()) {
                    UiText.Html(correctResult.feedback!!)
                } else {
                    val promptText = buildPromptHtml(correctResult.text, correctResult.translation)
                    // Removes the matched option; the rest are listed as further accepted answers,
                    // separated by <br/>.
                    val correctOptions = config - correctResult
                    if (correctOptions.isNotEmpty()) {
                        UiText.StringResource(
                            R.string.tap_tutor_correct,
                            listOf(promptText, correctOptions.joinToString("<br/>") { buildPromptHtml(it.text, it.translation) })
                        )
                    } else {
                        UiText.Html(promptText)
                    }
                }
            }

            // Reached only for a wrong answer in SINGLE_ATTEMPT mode; any other wrong answer gets
            // null feedback.
            canRetry -> {
                val hint = if (detail.hasMatches) {
                    // Keeps the input words that aligned as matches, joins them with spaces and
                    // diffs them against the closest option's text.
                    val matchedTokens = tokenDetail.filter { it.isMatch() }.mapIndexed { _, tk -> tk.inputToken }
                    val matchedText = matchedTokens.joinToString(" ")

                    val highlighted = listOf(
                        WordDiff.highlightChanges(matchedText, config[index].text, feedbackStatuses)
                    )
                    highlighted
                } else {
                    // With no matched token the hint falls back to the main prompt, not the
                    // closest option.
                    val promptText = buildPromptHtml(text, translation)
                    listOf(promptText)
                }
                UiText.StringResource(R.string.tap_tutor_hint, hint)
            }

            else -> null
        }
        return AnswerResult(
            isCorrect = isCorrect,
            isComplete = canRetry,
            feedback = resultUiText,
            detail = detail,
        )
    }
    companion object {
        // CSS classes used by highlightChanges for the hint markup.
        private val feedbackStatuses = HtmlStyles(
            matched = "compose-matched",
            missed = "compose-missed",
            mismatched = "compose-mismatched"
        )

        /**
         * Bolds the prompt and, when a translation exists, puts it on a new line in a translation
         * span prefixed with Unicode direction-control characters.
         */
        internal fun buildPromptHtml(promptText: String, translation: String?) =
            if (translation != null) {
                "<b>%1s</b><br/><span class=\"translation\">\u200e\u202b%2s</span>".format(
                    promptText, translation
                )
            } else {
                "<b>%1s</b>".format(promptText)
            }
    }
}
