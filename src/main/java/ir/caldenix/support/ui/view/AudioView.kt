package ir.caldenix.support.ui.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import app.databinding.AudioViewBinding
import app.files.AudioPlayer
import app.image.loader.DateUtils2
import app.listeners.MultiClickListener
import app.message.FileInfo
import app.ui.listeners.DownloadStateListener
import ir.caldenix.data.FileDownloader2
import ir.caldenix.support.R
import lifecycle.Releasable
import app.files.PlaybackState

/**
 * Row for one audio attachment: play button, seek bar and time text. The file is fetched through
 * FileDownloader2 under the attachment's id and played by the shared AudioPlayer. Releasable, so a
 * reused row lets go of its download observer and listener.
 */
open class AudioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), Releasable {

    lateinit var binding: AudioViewBinding

    val playButton: AudioPlayButton
        get() = binding.playButton

    var attachment: FileInfo? = null

    /** Told about the player's events while this row's file is the one playing. */
    var listener: AudioPlayer.ClipPlayerListener? = null

    val audio: FileInfo?
        get() = attachment

    /** The local file of the attachment, null when none is bound. */
    val source: Uri?
        get() = attachment?.let { FileDownloader2.getInstance(it.id).uri }

    val downloadObserver = DownloadStateListener(this, 0)

    /** Updates the row from the player, then passes the event on to listener. */
    val playbackListener = object : AudioPlayer.ClipPlayerListener {
        override fun onPlaybackStarted() {
            binding.playButton.setState(AudioPlayButton.PlayState.PAUSE)
            listener?.onPlaybackStarted()
        }

        override fun onPositionChanged(millis: Long) {
            binding.seekBar.progress = millis.toInt()
            binding.durationText.text = DateUtils2.formatDuration(millis)
            listener?.onPositionChanged(millis)
        }

        override fun onPlaybackStopped(completed: Boolean) {
            binding.playButton.setState(AudioPlayButton.PlayState.PLAY)
            listener?.onPlaybackStopped(completed)
        }

        override fun onDurationChanged(millis: Long) {
            binding.seekBar.max = millis.toInt()
            listener?.onDurationChanged(millis)
        }

        override fun onStatePrepared(playbackState: PlaybackState?) {
            listener?.onStatePrepared(playbackState)
        }

        override fun onStateChanged(playbackState: PlaybackState?) {
            listener?.onStateChanged(playbackState)
        }

        override fun onSpeedChanged(speed: Float) {
            listener?.onSpeedChanged(speed)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = AudioViewBinding(this, findViewById(R.id.play_button), findViewById(R.id.seek_bar), findViewById(R.id.duration_text))
        binding.playButton.setOnClickListener(MultiClickListener(this, 2))
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only a user drag on the row that is playing seeks the shared player.
                if (fromUser && isCurrentSource()) {
                    AudioPlayer.getInstance().seekTo(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }

    fun isCurrentSource(): Boolean {
        val source = source ?: return false
        return source == AudioPlayer.getInstance().currentSource
    }

    fun isPlaying(): Boolean = isCurrentSource() && AudioPlayer.getInstance().isPlaying

    override fun release() {
        val attachment = attachment ?: return
        binding.playButton.setState(AudioPlayButton.PlayState.PLAY)
        FileDownloader2.getInstance(attachment.id).unregisterObserver(downloadObserver)
        AudioPlayer.getInstance().removeListener(playbackListener)
        this.attachment = null
        listener = null
    }
}
