/*
 * Builds a clickable answer card for learning exercises around a single text label. The flags
 * correct, incorrect, consumed and burned become custom drawable states, which lets selectors in
 * resources restyle the card. Setting one of them true clears the conflicting flags, deselects and
 * disables the card, and refreshes its drawable state. The choice style sets padding and line
 * limits, and MATCH also turns on uniform autosizing. The bounce and shake animations move the
 * card through translation and attach callbacks.
 */
package ir.caldenix.content.learning.ui.view

import colors.ColorResolver

import utils.ResourceColors

import motion.ShakeCallback

import effects.BounceCallback

import autosize.AutoSizingText
import autosize.TextSizing

import learningbinding.LearningChoiceViewBinding

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.OvershootInterpolator

import com.google.android.material.card.MaterialCardView

import animators.AnimatorCallbacks

import ir.caldenix.R

class ChoiceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : MaterialCardView(context, attrs, 0) {

    private val binding: LearningChoiceViewBinding
    /**
     * setChoiceStyle ignores a style equal to the current one, so calling it with TAP first
     * applies no TAP padding or maxLines.
     */
    private var choiceStyle = ChoiceStyle.TAP
    private var correct = false
    private var incorrect = false
    private var consumed = false
    private var burned = false

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.learning_choice_view, this)

        binding = LearningChoiceViewBinding.bind(this)

        cardElevation = 0f
        // The background drawable is tinted with the background_tertiary color list, and
        // drawableStateChanged switches the tint mode.
        setBackgroundResource(R.drawable.one_px)
        apply { backgroundTintList = ColorResolver.getColorStateList(context,R.color.background_tertiary) }
        binding.txtChoice.setTextColor(ColorResolver.getColorStateList(context,R.color.text_primary))
        isClickable = true
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        // SRC_ATOP is used while neither consumed nor burned, otherwise SRC. The mode is assigned
        // only when it differs, since this method runs on every state change.
        val mode = if(!consumed && !burned)
            PorterDuff.Mode.SRC_ATOP
        else PorterDuff.Mode.SRC

        if(backgroundTintMode != mode)
            backgroundTintMode = mode
    }

    fun getChoiceStyle(): ChoiceStyle = choiceStyle

    fun getText() = binding.txtChoice.text

    fun animateBounce(delay: Long) {
        // Lifts the card by up to 25px and settles it back over 600ms, starting after the given
        // delay.
        ValueAnimator
            .ofFloat(0f, -10f, -20f, -25f, -20f, -10f, 0f)
            .apply {
                duration = 600L
                startDelay = delay
                interpolator = OvershootInterpolator()
                addUpdateListener { translationY = it.animatedValue as Float }
                AnimatorCallbacks.attach(this, BounceCallback(this@ChoiceView, 3))
                start()
            }
    }

    fun animateShake() {
        // Alternates left and right with the amplitude shrinking from 12 to 8 to 4px, ending at
        // rest.
        ValueAnimator
            .ofFloat(0f, -12f, 12f, -8f, 8f, -4f, 4f, 0f)
            .apply {
                duration = 600L
                addUpdateListener { translationX = it.animatedValue as Float }
                AnimatorCallbacks.attach(this, ShakeCallback(this@ChoiceView, 3))
                start()
            }

    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Five extra slots cover the five custom states, although at most one is merged. Priority
        // is correct, incorrect, consumed, burned, selected, so a card that is both correct and
        // consumed shows as correct.
        val drawableState = super.onCreateDrawableState(extraSpace + 5)

        if(correct)
            mergeDrawableStates(drawableState, STATE_CORRECT)
        else if(incorrect)
            mergeDrawableStates(drawableState, STATE_INCORRECT)
        else if(consumed)
            mergeDrawableStates(drawableState, STATE_CONSUMED)
        else if(burned)
            mergeDrawableStates(drawableState, STATE_BURNED)
        else if (isSelected)
            mergeDrawableStates(drawableState, STATE_SELECTED)

        return drawableState
    }

    fun setBurned(burned: Boolean) {
        if(this.burned != burned) {
            this.burned = burned
            // burned is stored before the other setters run, and each setter returns when its
            // value is unchanged, so these calls cannot loop back. Clearing the flag later does
            // not re-enable the card.
            if(burned) {
                setCorrect(false)
                setIncorrect(false)
                setConsumed(false)
                isSelected = false
                isEnabled = false
            }
            refreshDrawableState()
        }
    }

    fun setChoiceStyle(style: ChoiceStyle) {
        if(choiceStyle != style) {
            choiceStyle = style
            when(style) {
                ChoiceStyle.TAP -> {
                    // Padding is 12dp horizontal and 8dp vertical, converted to px.
                    val h_paddings = ResourceColors.dpToPx(12f, context)
                    val v_paddings = ResourceColors.dpToPx(8f, context)
                    setContentPadding(h_paddings, v_paddings, h_paddings, v_paddings)

                    binding.txtChoice.maxLines = 1
                }
                ChoiceStyle.SELECT -> {
                    val h_paddings = ResourceColors.dpToPx(12f, context)
                    val v_paddings = ResourceColors.dpToPx(12f, context)
                    setContentPadding(h_paddings, v_paddings, h_paddings, v_paddings)

                    binding.txtChoice.maxLines = 2
                }

                ChoiceStyle.MATCH -> {
                    val h_paddings = ResourceColors.dpToPx(12f, context)
                    val v_paddings = ResourceColors.dpToPx(12f, context)
                    setContentPadding(h_paddings, v_paddings, h_paddings, v_paddings)

                    binding.txtChoice.maxLines = 1

                    // text shrinks uniformly down to half of its current size
                    binding.txtChoice.run {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            // Type 1 is uniform autosizing with default settings, set first so
                            // that the granularity read below is the default step.
                            TextSizing.Api27.setAutoSizeTextTypeWithDefaults(
                                this,
                                1
                            )
                        } else if (this is AutoSizingText) {
                            (this as AutoSizingText).setAutoSizeTextTypeWithDefaults(1)
                        }

                        // textSize is in px. For example, 40px gives a range of 20 to 40. The
                        // bounds are fixed from the size at the moment MATCH is chosen.
                        val minTextSize: Int = textSize.toInt() / 2
                        val maxTextSize: Int = textSize.toInt()

                        // -1 is returned when neither autosize path is available.
                        val granularity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                            TextSizing.Api27.getAutoSizeStepGranularity(this)
                        else if(this is AutoSizingText)
                            (this as AutoSizingText).autoSizeStepGranularity
                        else -1

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            // The final 0 is the px unit, matching the px values of min and max.
                            TextSizing.Api27.setAutoSizeTextTypeUniformWithConfiguration(
                                this,
                                minTextSize,
                                maxTextSize,
                                granularity,
                                0
                            )
                        } else if (this is AutoSizingText) {
                            (this as AutoSizingText).setAutoSizeTextTypeUniformWithConfiguration(
                                minTextSize,
                                maxTextSize,
                                granularity,
                                0
                            )
                        }
                    }
                }
            }
        }
    }

    fun setConsumed(consumed: Boolean) {
        if(this.consumed != consumed) {
            this.consumed = consumed
            if(consumed) {
                // Same pattern as setBurned: flags are cleared and the card disabled only when set
                // to true.
                setCorrect(false)
                setIncorrect(false)
                setBurned(false)
                isSelected = false
                isEnabled = false
            }
            refreshDrawableState()
        }
    }

    fun setCorrect(corrected: Boolean) {
        // Does not touch consumed or burned; onCreateDrawableState's priority order lets correct
        // win over them.
        if(this.correct != corrected) {
            this.correct = corrected
            if(corrected) {
                setIncorrect(false)
                isSelected = false
                isEnabled = false
            }
            refreshDrawableState()
        }
    }

    fun setIncorrect(incorrected: Boolean) {
        // Clears correct so the two states are never both true.
        if(this.incorrect != incorrected) {
            this.incorrect = incorrected
            if(incorrected) {
                setCorrect(false)
                isSelected = false
                isEnabled = false
            }
            refreshDrawableState()
        }
    }

    fun setText(s: CharSequence?) { binding.txtChoice.text = s }

    fun setTextSize(size: Float) {
        // The size is taken as sp.
        binding.txtChoice.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    enum class ChoiceStyle {
        TAP, SELECT, MATCH
    }

    companion object {
        /**
         * Each array holds a single custom attribute and is merged into the drawable state by
         * onCreateDrawableState.
         */
        val STATE_BURNED = intArrayOf(R.attr.state_burned)
        val STATE_CONSUMED = intArrayOf(R.attr.state_consumed)
        val STATE_CORRECT = intArrayOf(R.attr.state_correct)
        val STATE_INCORRECT = intArrayOf(R.attr.state_incorrect)
        val STATE_SELECTED = intArrayOf(R.attr.state_selected)
    }
}
