package audiospan

import android.net.Uri
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.challenge.Audio
import app.sound.AudioQueue
import ir.caldenix.data.WebService

/** Where an audio asset is played from: its own source, or the file server by its id. */
fun Audio.toUri(): Uri = Uri.parse(src ?: WebService.getFileUrl(id))

/** A tap on the spanned text plays [audio] at once, stopping whatever the queue was playing. */
class AudioSpan(private val audio: Audio) : ClickableSpan() {
    override fun onClick(widget: View) {
        AudioQueue.stopAll()
        AudioQueue.enqueue(audio.toUri(), 0L)
    }

    // The text keeps its own look; the icon span in front of it marks it as playable.
    override fun updateDrawState(ds: TextPaint) = Unit
}
