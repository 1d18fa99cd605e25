/*
 * Gson-mapped practice item: a comment, a list of sentences each tagged with a gender, and a list
 * of answer choices given as plain strings.
 */
package learn.content

import app.model2.Gender
import app.model2.Text
import challenge.TextMapper
import com.google.gson.annotations.SerializedName

data class ConversationPractice(
    @SerializedName("comment")
    val comment: String,
    @SerializedName("sentence")
    val sentences: List<Sentence>,
    @SerializedName("choice")
    val choices: List<String>
) : ContentItem {
  data class Sentence(
      @SerializedName("gender")
      val person: Gender,
      @SerializedName("text")
      val text: List<Text>
  ) {
    fun joinText(): String {
      // Each Text piece goes through TextMapper(2) and is cast to String, so any result that is
      // not a String throws ClassCastException; the pieces are then joined with nothing between
      // them.
      return text.joinToString(separator = "") { TextMapper(2)(it) as String }
    }
  }
}
