package challenge

import app.challenge.Asset
import app.challenge.CompletionMode
import kotlinx.serialization.Serializable

/**
 * A [Challenge] provides an interface for grading users' input.
 */
@Serializable
sealed interface Challenge : ExerciseSet {
    val prompt: String
    val completionMode: CompletionMode
    /**
     * Grades one input, returning its correctness and completion flags.
     */
    fun checkAnswer(userInput: UserInput): AnswerResult

    /** What kind of challenge this is, its prompt and the media it needs. */
    data class Metadata(
        val challengeType: String,
        val prompt: String,
        val rules: List<Asset>,
    )
}
