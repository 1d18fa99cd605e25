package questions

import com.google.gson.annotations.SerializedName

/** A question of the question screens; its answers and options can carry an audio file. */
class Question {
    /** An entry with an audio file (a server file id), null when it has none. */
    interface AudioItem {
        val audio: String?
    }

    /** One answer of a question. */
    class Answer(@SerializedName("audio") override val audio: String?) : AudioItem
}
