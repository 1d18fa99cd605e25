/*
 * Shows audio playback controls and reports taps to a PlayerCallback. The host sets state,
 * progress, remainingMillis and playerSpeeds, and each setter updates the inflated layout through
 * the binding. State and progress together decide whether the progress indicator is indeterminate,
 * which happens only while downloading at progress 0. Taps on the rewind, forward and speed
 * controls step speed through playerSpeeds, and each change of speed is reported through
 * onSpeedChanged.
 */
package ir.caldenix.ui.media

import android.animation.LayoutTransition
import android.content.Context
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import databinding.AudioPlayerControlBinding
import ir.caldenix.R
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * A control view for audio player.
 */
class AudioPlayerControlView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding: AudioPlayerControlBinding
    /**
     * Keeps English digits, so 1.5 always prints as "1.5".
     */
    private val speedFormat = NumberFormat.getInstance(Locale.ENGLISH) as DecimalFormat
    /**
     * DOWNLOADING keeps the pause icon and goes indeterminate only if no progress has arrived yet;
     * an unchanged value is ignored.
     */
    var state = PlaybackState.PAUSED
            set(value) {
                if (field != value) {
                    field = value
                    when (value) {
                        PlaybackState.PLAYING -> {
                            binding.playButton.setIconResource(R.drawable.ic_baseline_pause_24)
                            setIndeterminate(false)
                        }
                        PlaybackState.PAUSED -> {
                            binding.playButton.setIconResource(R.drawable.ic_baseline_play_arrow_24)
                            setIndeterminate(false)
                        }
                        PlaybackState.DOWNLOADING -> {
                            binding.playButton.setIconResource(R.drawable.ic_baseline_pause_24)
                            setIndeterminate(progress == 0)
                        }
                    }
                }
            }

    /**
     * A new value re-checks indeterminate mode by the same rule as state, so while DOWNLOADING the
     * first non-zero value gives a determinate bar.
     */
    var progress: Int
        get() = binding.progressIndicator.progress
        set(value) {
            if (binding.progressIndicator.progress != value) {
                binding.progressIndicator.progress = value
                with(binding.progressIndicator) {
                    val newIsIndeterminate = (value == 0 && state == PlaybackState.DOWNLOADING)
                    if (newIsIndeterminate != isIndeterminate) {
                        val wasVisible = isVisible
                        if (wasVisible)
                            isInvisible = true
                        isIndeterminate = newIsIndeterminate
                        if (wasVisible)
                            isVisible = true
                    }
                }
            }
        }

    // The indicator is hidden while its mode changes so the switch is not animated.
    private fun setIndeterminate(indeterminate: Boolean) {
        with(binding.progressIndicator) {
            if (indeterminate != isIndeterminate) {
                val wasVisible = isVisible
                if (wasVisible)
                    isInvisible = true
                isIndeterminate = indeterminate
                if (wasVisible)
                    isVisible = true
            }
        }
    }

    /**
     * Disables, but does not hide, the secondary controls; the play button stays enabled.
     */
    fun setMinimal(minimal: Boolean) {
        val enabled = !minimal
        binding.rewindButton.isEnabled = enabled
        binding.forwardButton.isEnabled = enabled
        binding.speedBadge.isEnabled = enabled
        binding.timeText.isEnabled = enabled
    }

    fun setProgressVisible(visible: Boolean) {
        binding.progressIndicator.isVisible = visible
    }

    /**
     * Under a minute the text is padded by hand, e.g. 45 gives "00:45"; from 60 on DateUtils is
     * used, e.g. 90 gives "01:30".
     */
    private fun formatTimeText(remainingSeconds: Long): String {
        return if (remainingSeconds < 60)
            String.format(Locale.US, "00:%02d", remainingSeconds)
        else
            DateUtils.formatElapsedTime(remainingSeconds)
    }

    /**
     * Milliseconds are truncated to whole seconds, so 59999 shows "00:59".
     */
    var remainingMillis = 0L
        set(value) {
            field = value
            binding.timeText.text = formatTimeText(value / 1000)
        }

    /**
     * Assigning a list resets speed to 1.0 if the list holds it, otherwise to its first entry,
     * e.g. [0.5, 2.0] gives 0.5.
     */
    var playerSpeeds = floatArrayOf(0.7f, 1.0f, 1.2f, 1.5f)
        set(value) {
            field = value
            speed = if (field.any { it == 1.0f }) 1.0f else value[0]
        }

    /**
     * 2.0 gives "2x" and 1.2 gives "1.2x".
     */
    fun formatSpeed(speed: Float): String {
        val intPart = speed.toInt()
        return if (speed == intPart.toFloat())
            "${intPart}x"
        else
            "${speedFormat.format(speed)}x"
    }

    /**
     * Only a real change updates the badge and calls onSpeedChanged; the initializer skips the
     * setter, so init writes the first badge text.
     */
    var speed = 1.0f
        set(value) {
            if (field != value) {
                field = value
                binding.speedBadge.text = formatSpeed(speed)
                playerCallback?.onSpeedChanged(speed)
            }
        }

    interface PlayerCallback {
        fun onPlay()
        fun onPause()
        fun onStop()
        fun onDownloadRequested()
        fun onSpeedChanged(speed: Float)
        fun onBackward() = Unit
        fun onForward() = Unit
    }

    var playerCallback: PlayerCallback? = null

    companion object {
        const val UNSET_VALUE = 0
    }

    enum class PlaybackState {
        PLAYING,
        PAUSED,
        DOWNLOADING
    }

    init {
        val onClickListener = View.OnClickListener {
            when (it) {
                // Any state but PLAYING, DOWNLOADING included, is sent as a play request.
                binding.playButton -> if (state == PlaybackState.PLAYING) playerCallback?.onPause() else playerCallback?.onPlay()
                binding.rewindButton -> {
                    // An unknown speed gives index -1, so rewind does nothing while forward jumps
                    // to the first entry.
                    val index = playerSpeeds.indexOfFirst { it == speed }
                    if (index > 0) {
                        speed =  playerSpeeds[index - 1]
                    }
                }
                binding.forwardButton -> {
                    val index = playerSpeeds.indexOfFirst { it == speed }
                    if (index < playerSpeeds.size - 1) {
                        speed =  playerSpeeds[index + 1]
                    }
                }
                binding.speedBadge -> {
                    // Wraps from last to first, e.g. 1.5 goes to 0.7 in the default list; an
                    // unknown speed gives -1 + 1 = 0, the first entry.
                    speed = playerSpeeds[((playerSpeeds.indexOfFirst { it == speed } + 1) % playerSpeeds.size)]
                }
            }
        }

        setBackgroundResource(R.drawable.accent_background_rounded_corner)
        layoutTransition = LayoutTransition()

        // The layout is inflated into this view itself, so bind(this) must come after inflate.
        LayoutInflater.from(context).inflate(R.layout.audio_player_control, this)
        binding = AudioPlayerControlBinding.bind(this)
        binding.speedBadge.text = formatSpeed(speed)

        binding.playButton.setOnClickListener(onClickListener)
        binding.rewindButton.setOnClickListener(onClickListener)
        binding.forwardButton.setOnClickListener(onClickListener)
        binding.speedBadge.setOnClickListener(onClickListener)
    }
}
