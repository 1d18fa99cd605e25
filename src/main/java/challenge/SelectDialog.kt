/*
 * Defines a serializable challenge where the user picks one choice after a list of dialog lines,
 * graded by comparing the selected index with correctIndex.
 */
package challenge

import app.challenge.Asset
import app.challenge.CompletionMode
import app.challenge.DialogText
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("select_dialog")
data class SelectDialog(
    @SerialName("uid") override val id: String,
    @SerialName("prompt") override val prompt: String,
    @SerialName("dialogs") val dialogs: List<DialogText>,
    @SerialName("choices") val choices: List<String>,
    @SerialName("correct_index") val correctIndex: Int,
    @SerialName("completion_mode") override val completionMode: CompletionMode = CompletionMode.SINGLE_ATTEMPT,
) : Challenge {
    @SerialName("type")
    override val type: String = "select_dialog"

    override fun getFiles(): List<Asset> = emptyList()

    /**
     * Only equality with correctIndex is tested, so any other index, even one outside the choices,
     * counts as wrong; the result carries no feedback or answer detail.
     */
    override fun checkAnswer(answer: UserInput): AnswerResult {
        require(answer is UserInput.Select)
        val isCorrect = answer.choiceIndex == correctIndex
        val isComplete = isCorrect || completionMode == CompletionMode.SINGLE_ATTEMPT

        return AnswerResult(
            isCorrect = isCorrect,
            isComplete = isComplete,
        )
    }
}
