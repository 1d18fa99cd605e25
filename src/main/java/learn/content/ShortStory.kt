package learn.content

import app.course.Resource
import app.model2.TextContent
import f7.b_2
import mappers.SentenceTextMapper

/**
 * voiceFile and imageFile are nullable, so a story may come without audio or an image.
 */
data class ShortStory(
    @b_2("title")
    val title: Title,
    @b_2("p")
    val paras: List<Paragraph>,
    @b_2("voice_file")
    val voiceFile: Resource?,
    @b_2("image_file")
    val imageFile: Resource?
) : ContentItem {
    class Title(
        @b_2("sentence")
        val sentence: TitleSentence
    )

    class TitleSentence(
        @b_2("text")
        val text: String,
        @b_2("translation")
        val translation: String,
        @b_2("voice_offset")
        val voiceOffset: Long,
        @b_2("offset_end")
        val offsetEnd: Long
    )

    class Paragraph(
        @b_2("sentence")
        val sentences: List<Sentence>
    )

    class Sentence(
        @b_2("text")
        val words: List<TextContent>,
        @b_2("voice_offset")
        val voiceOffset: Long,
        @b_2("offset_end")
        val offsetEnd: Long,
        @b_2("translation")
        val translation: String
    ) {
        /**
         * Words are joined with no separator, each turned into a string by SentenceTextMapper(1).
         */
        fun joinText(): String {
            return words.joinToString(separator = "", transform = SentenceTextMapper(1))
        }
    }
}
