/*
 * Defines a serializable dialog variant, tagged "select_complete_dialog", in which one choice
 * completes the dialog lines. checkAnswer reports only correctness and completion, with no
 * feedback or answer detail.
 */
package challenge

import app.challenge.Asset
import app.challenge.CompletionMode
import app.challenge.DialogText
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
@SerialName("select_complete_dialog")
data class SelectCompleteDialog(
    @SerialName("uid")
    override val id: String,
    override val prompt: String,
    val dialogs: List<DialogText>,
    val choices: List<String>,
    @SerialName("correct_index")
    val correctIndex: Int,
    @SerialName("completion_mode")
    override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT,
) : Challenge {
    override val type: String = "select_complete_dialog"
    override fun getFiles(): List<Asset> = emptyList()

    override fun checkAnswer(input: UserInput): AnswerResult {
        require(input is UserInput.Select)
        // Completion follows the same rule as SelectComplete: a correct pick always completes, and
        // a wrong one completes only under SINGLE_ATTEMPT.
        val valid = input.choiceIndex == correctIndex
        return AnswerResult(
            isCorrect = valid,
            isComplete = valid || completionMode == CompletionMode.SINGLE_ATTEMPT,
        )
    }

    companion object
}
