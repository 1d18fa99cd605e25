/*
 * Defines the answer forms a user can submit, each a data class whose JSON keys are fixed by
 * Gson's SerializedName. Every variant holds a private type field with a constant tag, so Gson
 * output names its kind, and the interface also sets "type" as the kotlinx class discriminator.
 */
package challenge

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator(
    discriminator = "type",
)
sealed interface UserInput {

    data class Select(
        @SerializedName("choice_index")
        val choiceIndex: Int,
    ) : UserInput {
        @SerializedName("type")
        private val type: String = "select"
    }

    data class Tap(
        @SerializedName("choice_indices")
        val choiceIndices: List<Int>,
    ) : UserInput {
        @SerializedName("type")
        private val type: String = "tap"
    }

    data class Match(
        @SerializedName("steps")
        val steps: List<MatchStep>,
    ) : UserInput {
        @SerializedName("type")
        private val type: String = "match"
    }

    /**
     * guidanceCount defaults to zero when the caller does not pass it.
     */
    data class TypeInput(
        @SerializedName("text")
        val text: String,
        @SerializedName("guidance_count")
        val guidanceCount: Int = 0,
    ) : UserInput {
        @SerializedName("type")
        private val type: String = "type"
    }

    data class Compose(
        @SerializedName("tokens")
        val tokens: List<String>,
    ) : UserInput {
        @SerializedName("type")
        private val type: String = "compose"
    }

    /**
     * sttService and selectedAnswerIndex are private, so callers can set them only through the
     * constructor while Gson still writes them, and the Kotlin name score is written under the key
     * similarity_score.
     */
    data class Speak(
        @SerializedName("stt_service")
        private val sttService: String,

        @SerializedName("stt_result")
        val sttResult: List<String>?,

        @SerializedName("selected_answer_index")
        private val selectedAnswerIndex: Int,

        @SerializedName("marked_answer")
        val markedAnswer: String?,

        @SerializedName("similarity_score")
        val score: Double,
    ) : UserInput {

        @SerializedName("type")
        private val type: String = "speak"

    }
}
