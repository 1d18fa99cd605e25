/*
 * Shows one answer choice on a 3D card as either text or an audio waveform with a play button, and
 * colors the card through custom drawable states. Three properties drive it: audio loads the
 * waveform, displayPolicy picks which content shows, and state sets enabled/selected and refreshes
 * the drawable state that onCreateDrawableState extends with a matching attribute. Each setter
 * returns early on an unchanged value. audio and displayPolicy both end in refreshDisplay, so
 * audio must be set before the policy is switched to AUDIO. Playback is driven from outside
 * through setAudioPlaying and setAudioProgress, and animateShake bounces a given view.
 */
package ir.caldenix.uikit.widget.choice

import bindings.ChoiceViewBinding
import app.choice.ChoicePromptType
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.OvershootInterpolator
import androidx.core.graphics.TypefaceCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import ir.caldenix.core.ui.card.ThreeDCardView
import ir.caldenix.uikit.R

class ChoiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.choiceViewStyle,
) : ThreeDCardView(context, attrs, defStyleAttr) {

    /**
     * Bound in init after the layout is inflated into this view; every accessor below reaches the
     * text, wave, wave layout and play button through it.
     */
    private val binding: ChoiceViewBinding

    var audio: Audio? = null
        set(value) {
            if (field == value) return
            field = value
            // Only a non-null audio is loaded into the waveform with its offset range; null loads
            // nothing, so refreshDisplay alone decides whether the wave stays shown, and under
            // AUDIO it throws.
            value?.let { audio ->
                binding.waveView.load(
                    audio.src,
                    audio.offsetStart,
                    audio.offsetEnd,
                )
            }
            refreshDisplay()
        }

    var displayPolicy: ChoicePromptType = ChoicePromptType.TEXT
        set(value) {
            if (field == value) return
            field = value
            refreshDisplay()
        }

    var state: ChoiceState = ChoiceState.NORMAL
        set(value) {
            if (field == value) return
            field = value
            // CORRECT and INCORRECT leave isEnabled as it was, so moving from CONSUMED to CORRECT
            // keeps the card disabled; only NORMAL enables it again.
            when (value) {
                ChoiceState.NORMAL -> isEnabled = true
                ChoiceState.CORRECT -> Unit
                ChoiceState.INCORRECT -> Unit
                ChoiceState.CONSUMED,
                ChoiceState.BURNED,
                -> {
                    isEnabled = false
                    isSelected = false
                }
            }
            // Makes onCreateDrawableState run again so the attribute of the new state is added.
            refreshDrawableState()
        }

    var text: CharSequence?
        get() = binding.textView.text
        set(value) {
            binding.textView.text = value
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_choice, this)
        binding = ChoiceViewBinding.bind(this)

        context.obtainStyledAttributes(
            attrs,
            R.styleable.choiceView,
            defStyleAttr,
            0,
        ).run {
            // -1 marks the attribute as absent; zero or negative values keep the maxLines from the
            // layout.
            val maxLines = getInt(R.styleable.choiceView_android_maxLines, -1)
            if (maxLines > 0)
                binding.textView.maxLines = maxLines

            // 1 selects uniform auto-sizing; any other value, including the default 0, turns
            // auto-size off.
            val autoSizeTextType = getInt(R.styleable.choiceView_autoSizeTextType, 0)
            when (autoSizeTextType) {
                1 -> {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(
                        binding.textView,
                        TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM,
                    )
                    val step = 1

                    binding.textView.run {
                        // The range runs from half the inflated text size up to the full size in
                        // pixels with a step of 1: a 32px text may shrink to 16px. The size is
                        // read once here, so the range is fixed at construction.
                        val min = (binding.textView.textSize / 2).toInt()
                        val max = binding.textView.textSize.toInt()

                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                            this,
                            min,
                            max,
                            step,
                            TypedValue.COMPLEX_UNIT_PX,
                        )
                    }
                }
                else -> {
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(
                        binding.textView,
                        TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE,
                    )
                }
            }
            recycle()
        }

        // The wave only displays progress; seeking by touch is turned off.
        binding.waveView.seekEnabled = false

        // Applies the initial TEXT policy, so the wave layout starts hidden.
        refreshDisplay()
    }

    /**
     * The text is made INVISIBLE rather than GONE while audio shows, so it still takes up its
     * layout space; the wave layout is GONE whenever it is hidden.
     */
    private fun refreshDisplay() {
        when (displayPolicy) {
            ChoicePromptType.TEXT -> {
                binding.textView.isVisible = true
                binding.waveLayout.isVisible = false
            }
            ChoicePromptType.AUDIO -> {
                // Throws IllegalArgumentException when AUDIO is applied without audio, including
                // when audio is later set back to null under this policy.
                require(audio != null) {
                    "ChoiceDisplayPolicy.AUDIO requires audio."
                }
                binding.textView.isInvisible = true
                binding.waveLayout.isVisible = true
            }
            ChoicePromptType.PREFER_AUDIO -> {
                // Falls back to showing text when audio is null.
                binding.textView.isInvisible = audio != null
                binding.waveLayout.isVisible = audio != null
            }
        }
    }

    enum class ChoiceState {
        NORMAL,
        CORRECT,
        INCORRECT,
        CONSUMED,
        BURNED
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserves four extra slots because mergeDrawableStates writes into free trailing space;
        // at most one custom state is merged below.
        val drawableState = super.onCreateDrawableState(extraSpace + 4)
        if (state === null) return drawableState
        when (state) {
            ChoiceState.NORMAL -> Unit
            ChoiceState.CORRECT -> {
                mergeDrawableStates(drawableState, CORRECT_STATE)
            }
            ChoiceState.INCORRECT -> {
                mergeDrawableStates(drawableState, INCORRECT_STATE)
            }
            ChoiceState.CONSUMED -> {
                mergeDrawableStates(drawableState, CONSUMED_STATE)
            }
            ChoiceState.BURNED -> {
                mergeDrawableStates(drawableState, BURNED_STATE)
            }
        }
        return drawableState
    }

    fun setAudioPlaying(playing: Boolean) {
        binding.playButton.playing = playing
    }

    fun setAudioProgress(progress: Int) {
        binding.waveView.progress = progress
    }

    fun setTextFontWeight(weight: Int) {
        // Builds a typeface from the current one at the given weight with italic false, so an
        // italic typeface becomes upright.
        binding.textView.typeface = TypefaceCompat.create(
            context,
            binding.textView.typeface,
            weight,
            false,
        )
    }

    fun setTypeface(typeface: Typeface) {
        binding.textView.typeface = typeface
    }

    fun setTextSize(unit: Int, size: Float) {
        binding.textView.setTextSize(unit, size)
    }

    data class Audio(val src: String, val offsetStart: Long, val offsetEnd: Long)

    companion object {
        private val CORRECT_STATE = intArrayOf(R.attr.state_correct)
        private val INCORRECT_STATE = intArrayOf(R.attr.state_incorrect)
        private val CONSUMED_STATE = intArrayOf(R.attr.state_consumed)
        private val BURNED_STATE = intArrayOf(R.attr.state_burned)

        /**
         * Plays the shake animation on [view] after [startDelay] milliseconds.
         */
        fun animateShake(view: ChoiceView, startDelay: Long = 0) {
            // Keyframes lift the view by up to 25px and bring it back to 0 over 600ms; the
            // overshoot interpolator can carry it past these values near the end.
            ValueAnimator.ofFloat(0f, -10f, -20f, -25f, -20f, -10f, 0f)
                .apply {
                    duration = 600
                    this.startDelay = startDelay
                    interpolator = OvershootInterpolator()
                    addUpdateListener { view.translationY = it.animatedValue as Float }
                    addListener(object : AnimatorListenerAdapter() {
                        // Puts the view back at rest when the animation ends, also after a cancel,
                        // whatever the last interpolated frame was.
                        override fun onAnimationEnd(animation: Animator) {
                            view.translationY = 0f
                        }
                    })
                }
                .start()
        }
    }
}
