/*
 * Holds the outcome of grading one input (correctness, completion and optional feedback) under the
 * same snake_case keys for both kotlinx.serialization and Gson.
 */
package challenge

import app.routing.AppGson
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import util.result.UiText

@Serializable
data class AnswerResult(
    @SerialName("is_correct")
    @SerializedName("is_correct")
    val isCorrect: Boolean,
    @SerialName("is_complete")
    @SerializedName("is_complete")
    val isComplete: Boolean,
    @SerialName("feedback")
    @SerializedName("feedback")
    val feedback: UiText? = null,

    // Not part of the serialized form
    @Transient
    @AppGson.Expose
    val detail: Answer = Answer.None
)
