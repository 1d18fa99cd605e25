/*
 * Plays the video at the "video_url" intent extra with ExoPlayer, streaming it over the OkHttp
 * client of WebService. The player lives only between onResume and onPause: onPause records
 * position, item index and play-when-ready and releases it, and onResume builds a new one and
 * resumes from those values. The values also go into the saved state so a recreated activity
 * starts where it stopped.
 */
package ir.caldenix.ui.media

import android.os.Bundle
import app.ui2.RootActivity
import bindings.VideoPlaybackBinding
import display.DisplayMode
import ir.caldenix.data.WebService
import androidx.media3.common.MediaItem
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource

class VideoPlaybackActivity : RootActivity() {
    private lateinit var binding: VideoPlaybackBinding
    /**
     * Null while paused; onPause releases and clears it so onResume knows to build a new one.
     */
    private var player: ExoPlayer? = null
    private var mediaSourceFactory: ProgressiveMediaSource.Factory? = null
    private var mediaUrl: String? = null

    private var playWhenReady = true
    private var currentWindow = UNSET_WINDOW
    private var playbackPosition: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VideoPlaybackBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        mediaUrl = intent.getStringExtra("video_url")
        savedInstanceState?.let {
            playWhenReady = savedInstanceState.getBoolean(STATE_PLAY_WHEN_READY, true)
            currentWindow = savedInstanceState.getInt(STATE_CURRENT_WINDOW, UNSET_WINDOW)
            playbackPosition = savedInstanceState.getLong(STATE_PLAYBACK_POSITION, 0L)
        }
    }

    override fun onPause() {
        super.onPause()
        player?.let {
            playbackPosition = it.currentPosition
            currentWindow = it.currentMediaItemIndex
            playWhenReady = it.playWhenReady
            it.release()
        }
        player = null
    }

    override fun onResume() {
        super.onResume()
        DisplayMode.update(this)
        if (player == null) {
            player = ExoPlayer.Builder(this).build()
            binding.playerView.player = player
            val dataSourceFactory = OkHttpDataSource.Factory(WebService.Provider.service.okHttpClient)
            mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
        }

        // The media source is rebuilt on each resume because the released player no longer holds
        // it; a missing "video_url" extra makes mediaUrl!! throw.
        val mediaSource = mediaSourceFactory!!.createMediaSource(MediaItem.fromUri(mediaUrl!!))
        player!!
                .apply {
                    setMediaSource(mediaSource)
                    playWhenReady = this@VideoPlaybackActivity.playWhenReady
                    // Seeks before prepare so loading starts at the saved position rather than at
                    // 0.
                    seekTo(currentWindow, playbackPosition)
                    prepare()
                }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These fields change only in onPause, so they hold the last released player's position or
        // the restored values.
        outState.putBoolean(STATE_PLAY_WHEN_READY, playWhenReady)
        outState.putInt(STATE_CURRENT_WINDOW, currentWindow)
        outState.putLong(STATE_PLAYBACK_POSITION, playbackPosition)
    }

    companion object {
        const val UNSET_WINDOW = 0
        private const val STATE_PLAY_WHEN_READY = "play_when_ready"
        private const val STATE_CURRENT_WINDOW = "current_window"
        private const val STATE_PLAYBACK_POSITION = "playback_position"
    }
}
