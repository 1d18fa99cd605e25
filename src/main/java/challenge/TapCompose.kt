/*
 * Checks a token-list answer against the main text and any alternative answers. checkAnswer takes
 * the first alternative whose tokens equal the input ignoring case, or else the one nearest by
 * edit distance. It aligns the input to that alternative and wraps the aligned tokens as the
 * answer detail. The feedback is then the matched answer with the other acceptable answers, a word
 * diff of the matched words, or nothing. buildHtml formats each answer as bold text with an
 * optional translation.
 */
package challenge

import text.alignment.EditDistance
import app.text.diff.WordDiff
import ir.caldenix.content.R
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import logging.AppLog
import app.challenge.Asset
import app.challenge.Choice
import app.challenge.CompletionMode
import util.result.UiText
import util.equalsIgnoreCase

@Serializable
@SerialName("tap_compose")
data class TapCompose(
    @SerialName("uid") override val id: String,
    override val prompt: String,
    @SerialName("source_text") val sourceText: String? = null,
    @SerialName("text") val text: String,
    @SerialName("translation") val translation: String? = null,
    val choices: List<Choice>,
    @SerialName("correct_tokens") val correctTokens: List<String>,
    @SerialName("feedback") val feedback: String? = null,
    @SerialName("alternative_answers")
    val alternativeAnswers: List<ComposeAlternative>? = null,
    @SerialName("completion_mode") override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT
) : Challenge {

    override val type: String = "tap_compose"

    companion object {
        /**
         * CSS class names that WordDiff.highlightChanges applies to matched, missed and mismatched
         * words in the near-miss feedback.
         */
        internal val feedbackLabels = WordDiff.HtmlStyles(
            "compose-matched",
            "compose-missed",
            "compose-mismatched"
        )

        // bold text, followed by the right-to-left translation when there is one
        internal fun buildHtml(text: String, translation: String?): String =
            if (translation != null) {
                "<b>%1s</b><br/><span class=\"translation\">\u200e\u202b%2s</span>".format(text, translation)
            } else {
                "<b>%1s</b>".format(text)
            }
    }

    override fun getFiles(): List<Asset> = listOf()

    /**
     * Built on first use, so a challenge that is never checked creates no EditDistance.
     */
    private val aligner by lazy {
        EditDistance()
    }

    override fun checkAnswer(input: UserInput): AnswerResult {
        // Any other input kind throws IllegalArgumentException.
        require(input is UserInput.Compose)
        // The main answer is appended last, so the list is never empty and minBy below cannot
        // fail; it also ranks after every listed alternative.
        val allAlternatives = (alternativeAnswers.orEmpty()
                + ComposeAlternative(text, translation, correctTokens))
        // Despite the name, this is the first exact case-insensitive match, or -1 when there is
        // none; with two alternatives plus the main answer, a match on the second gives 1.
        val minDistanceIndex =
            allAlternatives.indexOfFirst { it.correctTokens.equalsIgnoreCase(input.tokens) }
        val isCorrect = minDistanceIndex >= 0
        // the challenge ends on a match, or after the first attempt in single attempt mode
        val closeEnough = isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT

        val closestAlternativeIndex: Int
        val tokenAlignment = if (isCorrect) {
            closestAlternativeIndex = minDistanceIndex
            aligner.align(
                input.tokens,
                allAlternatives[minDistanceIndex].correctTokens
            )
        } else {
            // With no exact match, the alternative with the smallest edit distance wins; on a tie
            // minBy keeps the earliest index.
            closestAlternativeIndex = allAlternatives.indices.minBy {
                aligner.distance(input.tokens, allAlternatives[it].correctTokens)
            }
            aligner.align(
                input.tokens,
                allAlternatives[closestAlternativeIndex].correctTokens
            )
        }

        AppLog.v("TapCompose", "alignment is=$tokenAlignment")

        // The index is the position within the alignment, not within the input tokens.
        val structuredTokens = tokenAlignment.mapIndexed { index, token ->
            Answer.Compose.AlignedToken(index, token.inputToken, token.correctToken)
        }

        val detail = Answer.Compose(ArrayList(structuredTokens))
        AppLog.v("TapCompose", "detail is=$detail")

        val feedbackMessage: UiText? = when {
            isCorrect -> {
                val correctAlternative = allAlternatives[minDistanceIndex]
                if (!correctAlternative.feedback.isNullOrEmpty()) {
                    UiText.Html(correctAlternative.feedback)
                } else {
                    val detailText = buildHtml(
                        correctAlternative.text,
                        correctAlternative.translation
                    )
                    // List minus an element drops only the first entry equal to it, using data
                    // class equality.
                    val otherAlternatives = allAlternatives - correctAlternative
                    if (otherAlternatives.isNotEmpty()) {
                        UiText.StringResource(
                            R.string.tv_hint_acceptable_answers,
                            listOf(
                                detailText,
                                otherAlternatives.joinToString("<br/>") { alternative ->
                                    buildHtml(alternative.text, alternative.translation)
                                }
                            )
                        )
                    } else {
                        UiText.Html(detailText)
                    }
                }
            }
            closeEnough -> {
                // With at least one matched token, only the matched input words are diffed against
                // the closest alternative's text.
                val messages = if (detail.hasMatches) {
                    listOf(
                        WordDiff.highlightChanges(
                            structuredTokens
                                .filter { it.isMatch() }
                                .joinToString(" ") { it.inputToken!! },
                            allAlternatives[closestAlternativeIndex].text,
                            feedbackLabels
                        )
                    )
                } else {
                    // Without matches, this shows the main answer, even when a different
                    // alternative was closest.
                    listOf(buildHtml(text, translation))
                }
                UiText.StringResource(R.string.tv_hint_almost_correct, messages)
            }
            else -> null
        }
        return AnswerResult(isCorrect, closeEnough, feedbackMessage, detail)
    }
}
