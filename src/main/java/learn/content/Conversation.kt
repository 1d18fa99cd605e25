package learn.content

import app.course.Resource
import app.files.PlaybackState
import app.model2.Gender
import f7.b_2

data class Conversation(
    @b_2("sentence")
    val dialogs: List<Dialog>,
    @b_2("voice_file")
    val voiceFile: Resource
) : ContentItem {

  /**
   * Each state pairs the dialog's list position with its start and end offsets, in the same order
   * as dialogs.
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
      @b_2("gender")
      val person: Gender,
      @b_2("text")
      val text: String,
      @b_2("translation")
      val translation: String,
      @b_2("voice_offset")
      val voiceOffset: Long,
      @b_2("offset_end") val offsetEnd: Long
  )
}
