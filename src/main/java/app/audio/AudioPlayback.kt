package app.audio

import android.content.Context
import android.net.Uri
import app.challenge.Audio
import app.files.AudioPlayer
import ir.caldenix.data.WebService
import java.io.File

/** Plays an audio asset through the shared player. */
object AudioPlayback {

    /**
     * A copy of the audio stored in [dir] under its id plays from there; otherwise it streams from
     * its source, or from the file server when it has none. Nothing plays for a null audio. A failure
     * to start goes to [onError]. [flags] are the caller's play options; none changes the playback here.
     */
    @JvmStatic
    fun play(player: AudioPlayer, context: Context?, audio: Audio?, dir: File?, onError: (Throwable) -> Unit, flags: Int) {
        if (audio == null) return
        try {
            val local = dir?.let { File(it, audio.id) }
            val uri = if (local != null && local.isFile) Uri.fromFile(local)
            else Uri.parse(audio.src ?: WebService.getFileUrl(audio.id))
            player.play(uri, null)
        } catch (e: Exception) {
            onError(e)
        }
    }
}
