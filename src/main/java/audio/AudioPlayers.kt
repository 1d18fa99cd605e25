package audio

import android.content.Context
import android.net.Uri
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.files.AudioPlayer
import ir.caldenix.data.WebService
import java.io.File

/** Plays the audio file of an item on a given player. */
object AudioPlayers {
    /**
     * Plays [audio] (a server file id) on [player]: a copy saved under [dir] by that name when it
     * exists, else the server's file. A playback error of this source goes to [onError].
     */
    @JvmStatic
    fun play(player: AudioPlayer, context: Context, audio: String?, dir: File?, onError: ((PlaybackException) -> Any?)?) {
        if (audio.isNullOrEmpty()) return
        val local = dir?.let { File(it, audio) }?.takeIf { it.exists() }
        player.stop()
        player.play(if (local != null) Uri.fromFile(local) else Uri.parse(WebService.getFileUrl(audio)), null)
        // The engine is built anew for each source, so this listener goes with it.
        player.engine?.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                onError?.invoke(error)
            }
        })
    }
}
