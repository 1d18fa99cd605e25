/*
 * Gson-mapped data for a spoken conversation: an ordered list of lines that all play from one
 * shared voice file, each line marking its start and end offsets in that audio.
 */
package learn.content

import app.course.Resource
import app.files.PlaybackState
import app.model2.Gender
import com.google.gson.annotations.SerializedName

data class Conversation(
    @SerializedName("sentence")
    val dialogs: List<Dialog>,
    @SerializedName("voice_file")
    val voiceFile: Resource
) : ContentItem {

  /**
   * Builds one PlaybackState for each line, keeping its list index and offsets, so the first line
   * gets index 0, the second index 1, and so on.
   */
  fun indexedDialogs(): ArrayList<PlaybackState> {
    return dialogs.mapIndexed { position, dialog ->
      PlaybackState(
        position,
        dialog.voiceOffset,
        dialog.offsetEnd
      )
    }.toCollection(ArrayList())
  }

  data class Dialog(
      @SerializedName("gender")
      val person: Gender,
      @SerializedName("text")
      val text: String,
      @SerializedName("translation")
      val translation: String,
      @SerializedName("voice_offset")
      val voiceOffset: Long,
      @SerializedName("offset_end") val offsetEnd: Long
  )
}
