/*
 * Gson-mapped short story made of a title and paragraphs of sentences, with an optional voice file
 * and an optional image file. Each sentence and the title carry start and end offsets in the voice
 * audio along with a translation. The title keeps its text as one plain String, while story
 * sentences keep a list of Text pieces that joinText merges into one string.
 */
package learn.content

import app.course.Resource
import app.model2.Text
import com.google.gson.annotations.SerializedName
import challenge.TextMapper

data class ShortStory(
    @SerializedName("title")
    val title: Title,
    @SerializedName("p")
    val paragraphs: List<Paragraph>,
    @SerializedName("voice_file")
    val voiceFile: Resource?,
    @SerializedName("image_file")
    val imageFile: Resource?
) : ContentItem {
    /**
     * Holds exactly one title sentence, found under the key "sentence".
     */
    class Title(
        @SerializedName("sentence")
        val sentence: TitleSentence
    )

    /**
     * Unlike a story Sentence, the title text comes as a single String, so it needs no joining.
     */
    class TitleSentence(
        @SerializedName("text")
        val text: String,
        @SerializedName("translation")
        val translation: String,
        @SerializedName("voice_offset")
        val voiceOffset: Long,
        @SerializedName("offset_end")
        val offsetEnd: Long
    )

    /**
     * The sentences of one paragraph, kept in the same order as the JSON "sentence" array.
     */
    class Paragraph(
        @SerializedName("sentence")
        val sentences: List<Sentence>
    )

    class Sentence(
        @SerializedName("text")
        val words: List<Text>,
        @SerializedName("voice_offset")
        val voiceOffset: Long,
        @SerializedName("offset_end")
        val offsetEnd: Long,
        @SerializedName("translation")
        val translation: String
    ) {
        /**
         * Words are joined with no separator, each turned into a string by TextMapper(2).
         */
        fun joinText(): String {
            // The cast to String throws ClassCastException if TextMapper(2) returns any other
            // type.
            return words.joinToString(separator = "") { TextMapper(2)(it) as String }
        }
    }
}
