package app.audio

import android.content.Context
import android.net.Uri
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import app.files.AudioPlayer
import java.io.File

/**
 * Plays the audio at [url] on the shared player. With [cache], a copy saved under [dir] by the
 * url's file name is played instead when it exists. A playback error of this source goes to
 * [onError].
 */
fun playAudio(context: Context, url: String?, dir: File?, cache: Boolean, onError: (PlaybackException) -> Any?) {
    if (url.isNullOrEmpty()) return
    val name = Uri.parse(url).lastPathSegment
    val local = if (cache && dir != null && name != null) File(dir, name).takeIf { it.exists() } else null
    val player = AudioPlayer.getInstance()
    player.play(if (local != null) Uri.fromFile(local) else Uri.parse(url), null)
    // The engine is built anew for each source, so this listener goes with it.
    player.engine?.addListener(object : Player.Listener {
        override fun onPlayerError(error: PlaybackException) {
            onError(error)
        }
    })
}
