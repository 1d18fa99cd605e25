/*
 * Defines a serializable matching challenge whose answer is a sequence of taps across a FROM and a
 * TO column. checkAnswer groups the taps in twos, turns each group into a matched pair of indices,
 * and judges the whole answer by whether every pair links equal indices. Completion depends on how
 * many taps have arrived and on completionMode. getFiles gathers the audio of both sides of every
 * pair.
 */
package challenge

import app.challenge.Asset
import app.challenge.CompletionMode
import app.challenge.MatchPair
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.result.UiText
import ir.caldenix.R

@Serializable
@SerialName("listen_match_v1")
data class ListenMatch(
    @SerialName("uid")
    override val id: String,
    override val prompt: String,
    val pairs: List<MatchPair>,
    @SerialName("completion_mode")
    override val completionMode: CompletionMode = CompletionMode.MUST_PASSED
) : Challenge {

    // Serialized, but not part of equals/hashCode/toString.
    override val type: String = "listen_match_v1"

    /**
     * Takes both audio slots of every pair and drops the nulls, so two pairs with all audio set
     * give four assets.
     */
    override fun getFiles(): List<Asset> = pairs.flatMap { listOf(it.from.tts, it.to.tts) }.filterNotNull()

    override fun checkAnswer(input: UserInput): AnswerResult {
        require(input is UserInput.Match)
        val inputSteps = input.steps
        // An odd step count throws IllegalArgumentException instead of leaving a half-made pair.
        require(inputSteps.size % 2 == 0)

        // Evaluate input user pairs.
        val userMatchedPairs = inputSteps.chunked(2).mapNotNull { step ->
            if (step.size >= 2) {
                // first throws NoSuchElementException if a group lacks one of the columns, for
                // example two FROM taps.
                val fromIndex = step.first { it.column == MatchColumn.FROM }.index
                val toIndex = step.first { it.column == MatchColumn.TO }.index
                Answer.Match.MatchedPair(fromIndex, toIndex)
            } else null
        }

        // Pair i is right only when it links FROM i to TO i. An empty step list counts as correct.
        val isCorrectAnswer = userMatchedPairs.all { it.fromIndex == it.toIndex }

        // Complete once every pair has been matched, or on a wrong answer in single attempt mode.
        val isComplete = when {
            // With 3 pairs, 6 steps means every pair has been matched.
            inputSteps.size == this.pairs.size * 2 -> true
            completionMode == CompletionMode.SINGLE_ATTEMPT && !isCorrectAnswer -> true
            else -> false
        }

        return if (isCorrectAnswer) {
            AnswerResult(isCorrect = true, isComplete = isComplete, UiText.StringResource(R.string.challenge_completed_correctly), Answer.Match(ArrayList(userMatchedPairs)))
        } else {
            // Match answers carry no feedback when incorrect.
            AnswerResult(isCorrect = false, isComplete = isComplete, null, Answer.Match(ArrayList(userMatchedPairs)))
        }
    }
}
