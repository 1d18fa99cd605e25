package challenge

import app.challenge.Asset
import app.challenge.Audio
import app.challenge.CompletionMode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import util.result.UiText
import ir.caldenix.R

/**
 * **speak_v1** — the learner says a given sentence; the app scores the transcript.
 */
@Serializable
@SerialName("speak_v1")
data class Speak(
    @SerialName("uid")
    override val id: String,
    override val prompt: String,
    val tts: Audio? = null,
    /** The text the learner must say. */
    val text: String,
    /** Similarity threshold carried by the challenge. Defaults to 0.70. */
    val threshold: Float = 0.70f,
    /** Rich HTML feedback shown on success. */
    val feedback: String? = null,
    @SerialName("completion_mode")
    override val completionMode: CompletionMode = CompletionMode.TRIPLE_ATTEMPT,
) : Challenge {

    override val type = "speak_v1"
    override fun getFiles(): List<Asset> = emptyList()

    /** Counter state for triple-attempt tracking. */
    private var attemptCount = 0

    /**
     * Check the learner's speech similarity score against [SPEAK_THRESHOLD].
     */
    override fun checkAnswer(input: UserInput): AnswerResult {
        // Any other input type throws IllegalArgumentException here, before the counter moves, so
        // it never uses up an attempt.
        require(input is UserInput.Speak)
        attemptCount++

        val similarity = input.score
        // The comparison is inclusive: a score of exactly 0.85 passes and 0.84 does not.
        val isCorrect = similarity >= SPEAK_THRESHOLD
        val attemptsUsed = attemptCount
        // The check is final on a correct answer, on any answer in single-attempt mode, or on the
        // third check in triple-attempt mode.
        val isTerminal = isCorrect ||
                completionMode == CompletionMode.SINGLE_ATTEMPT ||
                (completionMode == CompletionMode.TRIPLE_ATTEMPT && attemptsUsed == 3)

        // Custom HTML feedback is used only when it is non-empty. A wrong answer that is not final
        // gets no feedback, which leaves room to retry.
        val feedback: UiText? = when {
            isCorrect -> feedback?.takeIf { it.isNotEmpty() }
                ?.let { UiText.Html(it) }
                ?: UiText.StringResource(R.string.lmw_correct)
            // resource id of the wrong-answer message, filled with the expected text
            isTerminal -> UiText.StringResource(R.string.wrong_answer_format, listOf(text))
            else -> null
        }

        return AnswerResult(isCorrect = isCorrect, isComplete = isTerminal, feedback = feedback)
    }

    companion object {
        /** Similarity score needed to count as correct. */
        const val SPEAK_THRESHOLD: Float = 0.85f
    }
}
