package challenge

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Contains: User's input and AnswerResult
 */
@Serializable
data class Attempt(
    @SerialName("user_input")
    @SerializedName("user_input")
    val userInput: UserInput,
    @SerialName("result")
    @SerializedName("result")
    val result: AnswerResult
)
