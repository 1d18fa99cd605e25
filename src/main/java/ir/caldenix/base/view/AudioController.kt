/*
 * A playback bar that inflates its layout into itself and reports taps to one optional Callback.
 * Its controls are play/pause, previous, next, a speed badge, a remaining-time label and a
 * progress indicator. Property setters drive the UI: state swaps the play/pause icon and the
 * indicator mode, speed rewrites the badge and notifies the callback, and remainingMillis
 * reformats the time label. A play/pause tap sets state before calling the callback, so a listener
 * already sees the new state.
 */
package ir.caldenix.base.view

import android.animation.LayoutTransition
import android.content.Context
import android.os.Build
import android.text.format.DateUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import I9.AudioControllerBinding
import ir.caldenix.base.R
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class AudioController @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    enum class PlayerState {
        PLAYING,
        PAUSED,
        DOWNLOADING
    }

    /**
     * Formats fractional speeds for the badge; the English locale keeps the decimal separator a
     * dot whatever the device locale.
     */
    private val speedFormat = NumberFormat.getInstance(Locale.ENGLISH) as DecimalFormat
    private val binding =
        AudioControllerBinding.bind(
            LayoutInflater.from(ContextThemeWrapper(context, R.style.AppTheme))
                .inflate(R.layout.audio_controller, this)
        )

    val progress: Int
        get() = binding.progressIndicator.progress

    var speed = 1f
        set(value) {
            if (field != value) {
                field = value
                // Whole speeds drop the fraction: 2f gives "2x", while 1.5f goes through
                // speedFormat and gives "1.5x".
                val i = value.toInt()
                binding.speedBadge.text = if (value == i.toFloat()) "${i}x" else "${speedFormat.format(value.toDouble())}x"
                callback?.onSpeedChanged(value)
            }
        }

    var playerSpeeds = floatArrayOf(
        0.7f, 1f, 1.2f, 1.5f
    )
        set(value) {
            field = value
            // Resets speed to 1x when the new list contains it, else to its first entry; an empty
            // list has no 1f and so fails on field[0].
            speed = if (field.any { it == 1f }) 1f else field[0]
        }

    var callback: Callback? = null

    var remainingMillis: Long = 0
        set(value) {
            field = value
            // Integer division drops partial seconds: 59_999 ms gives 59 and shows "00:59", while
            // 125_000 ms gives 125 and formatElapsedTime shows "02:05".
            val remainingSeconds = value / 1000
            binding.remainingTime.text =
                if (remainingSeconds < 60) String.format(
                    "00:%02d",
                    remainingSeconds
                ) else DateUtils.formatElapsedTime(remainingSeconds)
        }

    var state: PlayerState = PlayerState.PAUSED
        set(value) {
            if (field != value) {
                field = value
                when (value) {
                    PlayerState.PLAYING -> {
                        binding.playPauseIcon.setImageResource(R.drawable.ic_pause_alt)
                        setIndeterminate(false)
                    }
                    PlayerState.PAUSED ->  {
                        binding.playPauseIcon.setImageResource(R.drawable.ic_play_arrow)
                        setIndeterminate(false)
                    }
                    PlayerState.DOWNLOADING -> {
                        binding.playPauseIcon.setImageResource(R.drawable.ic_pause_alt)
                        // Downloading with no progress yet shows an indeterminate indicator; once
                        // progress is above zero it stays determinate.
                        setIndeterminate(progress == 0)
                    }
                }
            }
        }

    init {
        // The listener dispatches on the clicked view's id, so each view it is attached to below
        // must carry one of these ids.
        val clickListener = OnClickListener { view ->
            when (view.id) {
                R.id.playPause -> {
                    if (state == PlayerState.PLAYING || state == PlayerState.DOWNLOADING) {
                        state = PlayerState.PAUSED
                        callback?.onPause()
                    } else {
                        state = PlayerState.PLAYING
                        callback?.onPlay()
                    }
                }
                R.id.next -> {
                    callback?.onNext()
                    // Track changes show an indeterminate indicator until a later setProgress or
                    // state change turns it off.
                    setIndeterminate(true)
                }
                R.id.previous -> {
                    callback?.onPrevious()
                    setIndeterminate(true)
                }
                R.id.speedBadge -> toggleSpeed()
            }
        }
        setBackgroundResource(R.drawable.background_bottom_sheet)
        layoutTransition = LayoutTransition()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            binding.speedBadge.visibility = View.GONE
            binding.remainingTime.visibility = View.GONE
        }
        binding.playPauseIcon.setOnClickListener(clickListener)
        binding.previousButton.setOnClickListener(clickListener)
        binding.nextButton.setOnClickListener(clickListener)
        binding.speedBadge.setOnClickListener(clickListener)
    }

    fun setProgress(value: Int) {
        if (binding.progressIndicator.progress != value) {
            binding.progressIndicator.progress = value
            // A new progress of zero during a download switches to indeterminate; any other value
            // or state switches back.
            setIndeterminate(value == 0 && state == PlayerState.DOWNLOADING)
        }
    }

    private fun setIndeterminate(value: Boolean) {
        // The mode is only changed when it differs. A visible indicator is made invisible for the
        // switch and then shown again, while a gone or invisible one keeps its visibility.
        if (value != binding.progressIndicator.isIndeterminate) {
            val isVisible = binding.progressIndicator.visibility == View.VISIBLE
            if (isVisible) {
                binding.progressIndicator.visibility = View.INVISIBLE
            }
            binding.progressIndicator.isIndeterminate = value
            if (isVisible) {
                binding.progressIndicator.visibility = View.VISIBLE
            }
        }
    }

    fun setProgressVisible(value: Boolean) {
        binding.progressIndicator.visibility = if (value) View.VISIBLE else View.GONE
    }

    private fun toggleSpeed() {
        var i = 0
        while (true) {
            // Falls back to the first speed when the current one is not in the list or is its last
            // entry: with 0.7, 1, 1.2, 1.5, a speed of 1 moves to 1.2 and 1.5 wraps to 0.7.
            if (i >= playerSpeeds.size) {
                i = 0
                break
            }
            if (speed == playerSpeeds[i]) {
                i++
                break
            }
            i++
        }
        speed = if (playerSpeeds.size > i) playerSpeeds[i] else playerSpeeds[0]
    }

    fun setMinimal(value: Boolean) {
        binding.run {
            nextButton.isEnabled = !value
            previousButton.isEnabled = !value
            speedBadge.isEnabled = !value
            remainingTime.isEnabled = !value
        }
    }

    interface Callback {
        fun onSpeedChanged(speed: Float)
        fun onPrevious()
        fun onNext()
        fun onPlay()
        fun onPause()
    }
}
