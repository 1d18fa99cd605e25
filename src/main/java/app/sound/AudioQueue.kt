/*
 * Plays queued audio URIs one at a time through one reused MediaPlayer, each after its own delay
 * on the main thread. Each completion calls playNext, which keeps the queue moving.
 */
package app.sound

import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.util.LinkedList

object AudioQueue {

    val queue = LinkedList<AudioItem>()
    val handler = Handler(Looper.getMainLooper())
    var player: MediaPlayer? = null
    var playing = false

    fun enqueue(uri: Uri, delay: Long) {
        queue.offer(AudioItem(uri, delay))
        if (!playing) playNext()
    }

    fun playNext() {
        val item = queue.poll() ?: run {
            playing = false
            return
        }

        // This is set before the delay starts, so items enqueued during the wait join the queue
        // instead of starting a second chain.
        playing = true
        handler.postDelayed({
            val mediaPlayer = player ?: MediaPlayer().also { player = it }
            mediaPlayer.reset()
            mediaPlayer.setDataSource(item.uri.toString())
            mediaPlayer.setOnPreparedListener { it.start() }
            mediaPlayer.setOnCompletionListener { playNext() }
            mediaPlayer.prepareAsync()
        }, item.delayMs.coerceAtLeast(0L))
    }

    fun stopAll() {
        queue.clear()
        handler.removeCallbacksAndMessages(null)
        player?.run {
            // Clearing the prepared listener keeps a pending prepareAsync from starting playback
            // after the stop.
            setOnPreparedListener(null)
            if (isPlaying) stop()
            reset()
        }
        playing = false
    }

    data class AudioItem(val uri: Uri, val delayMs: Long)
}
