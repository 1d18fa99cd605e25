/*
 * Models a challenge where the learner matches items across two columns. getFiles gathers audio
 * from both sides of every pair. checkAnswer turns the ordered column selections into matched
 * index pairs, judges them and decides whether the challenge is finished.
 */
package challenge

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.challenge.Asset
import app.challenge.CompletionMode
import app.challenge.MatchPair
import util.result.UiText
import ir.caldenix.R

@Serializable
@SerialName("match_v1")
data class Match(
    @SerialName("uid") override val id: String,
    override val prompt: String,
    val pairs: List<MatchPair>,
    @SerialName("completion_mode") override val completionMode: CompletionMode = CompletionMode.MUST_PASSED,
) : Challenge {
    override val type = "match_v1"

    override fun getFiles(): List<Asset> {
        return pairs.flatMap { listOfNotNull(it.from.tts, it.to.tts) }
    }

    override fun checkAnswer(input: UserInput): AnswerResult {
        require(input is UserInput.Match)
        val steps = input.steps
        // Selections must come in twos; an odd count throws IllegalArgumentException.
        require(steps.size % 2 == 0)
        val matchedPairs = ArrayList<Answer.Match.MatchedPair>()
        // Every two consecutive steps form one from/to selection
        for (pair in steps.chunked(2)) {
            if (pair.size < 2) continue
            // Each chunk needs one FROM and one TO step, in either order; two steps from the same
            // column make first throw NoSuchElementException.
            val fromIndex = pair.first { it.column == MatchColumn.FROM }.index
            val toIndex = pair.first { it.column == MatchColumn.TO }.index
            matchedPairs.add(
                Answer.Match.MatchedPair(
                    fromIndex = fromIndex,
                    toIndex = toIndex,
                )
            )
        }
        // A pairing is right only when both sides share an index, e.g. FROM 2 with TO 2; an empty
        // step list counts as correct.
        val isCorrect = matchedPairs.all { it.fromIndex == it.toIndex }
        val canGoNext = run {
            // A partial attempt, e.g. 4 steps for 3 pairs, completes only when it is wrong under
            // SINGLE_ATTEMPT.
            if (steps.size != pairs.size * 2) {
                completionMode == CompletionMode.SINGLE_ATTEMPT && !isCorrect
            } else {
                true
            }
        }
        return AnswerResult(
            isCorrect = isCorrect,
            isComplete = canGoNext,
            feedback = if (isCorrect) UiText.StringResource(R.string.correct) else null,
            detail = Answer.Match(matchedPairs),
        )
    }
}
