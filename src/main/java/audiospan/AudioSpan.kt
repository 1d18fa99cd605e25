package audiospan

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.challenge.Audio
import app.challenge.ChallengeAudio
import app.sound.AudioQueue

/** A tap on the spanned text plays [audio] at once, stopping whatever the queue was playing. */
class AudioSpan(private val audio: Audio) : ClickableSpan() {
    override fun onClick(widget: View) {
        AudioQueue.stopAll()
        AudioQueue.enqueue(ChallengeAudio.uri(audio), 0L)
    }

    // The text keeps its own look; the icon span in front of it marks it as playable.
    override fun updateDrawState(ds: TextPaint) = Unit
}
