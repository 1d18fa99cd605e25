package learn.content

import app.model2.Gender
import app.model2.TextContent
import challenge.TextMapper
import f7.b_2

data class ConversationPractice(
    @b_2("comment")
    val comment: String,
    @b_2("sentence")
    val sentences: List<Sentence>,
    @b_2("choice")
    val choices: List<String>
) : ContentItem {
  data class Sentence(
      @b_2("gender")
      val person: Gender,
      @b_2("text")
      val text: List<TextContent>
  ) {
    /**
     * Pieces are joined with no separator between them, each turned into a string by
     * TextMapper(2).
     */
    fun joinText(): String {
      return text.joinToString(separator = "", transform = TextMapper(2))
    }
  }
}
