package speech

import com.google.gson.annotations.SerializedName

/** Reply of speech_to_text: what was heard and which answer it matches. */
class SpeechResult {
    @JvmField @SerializedName("item") var item: Item? = null
    @JvmField @SerializedName("html") var html: String? = null
    @JvmField @SerializedName("answer_index") var answerIndex: Int = -1
    @JvmField @SerializedName("score") var score: Float = 0f
    @JvmField @SerializedName("spoken_text") var spokenText: String? = null
    @JvmField @SerializedName("similarity") var similarity: Float = 0f

    /** The answer that the spoken text was matched with. */
    class Item {
        @JvmField @SerializedName("correct") var correct: Boolean = false
    }
}
