/*
 * A selectable answer card that shows a quiz choice's HTML text and, when checkAnswer is called,
 * animates its background to a right or wrong color. Both constructors resolve the colors once in
 * initColors. baseElevation keeps the resting elevation, so setSelected and setClickable can
 * restore it after flattening the card. After checkAnswer sets answered, setSelected ignores
 * further changes.
 */
package ir.caldenix.content.unit.ui.view

import colors.ColorResolver
import html.HtmlFormatter
import text.LinkMovementHelper
import quiz.Choice
import utils.ResourceColors

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet

import ir.caldenix.R
import ir.caldenix.widget.CardButton

class ChoiceView : CardButton {
    private var answered: Boolean = false
    var choice: Choice? = null
        set(value) {
            field = value
            text = HtmlFormatter.fromHtml(value?.text)
        }
    /**
     * Resting elevation. Only the public setCardElevation updates it, so internal flattening
     * through super keeps it intact.
     */
    private var baseElevation: Float = 0f
    private var defaultColor: Int = 0
    private var correctColor: Int = 0
    private var incorrectColor: Int = 0

    constructor(context: Context) : super(context) {
        initColors(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initColors(context)
    }

    /**
     * A correct choice is tinted the correct color whether or not it was picked, a picked wrong
     * choice is tinted the incorrect color, and an unpicked wrong choice is left unchanged. The
     * result is true when the selection agrees with correctness: for example, selected and correct
     * gives true, and unselected and correct gives false.
     */
    fun checkAnswer(): Boolean {
        answered = true
        // Throws if no choice was set.
        val choice = choice!!

        // Use animation
        when {
            choice.isCorrect -> {
                // Animates cardBackgroundColor from defaultColor to correctColor over 500 ms,
                // blending the ARGB channels.
                ObjectAnimator.ofObject(
                    this,
                    "cardBackgroundColor",
                    ArgbEvaluator(),
                    defaultColor,
                    correctColor
                ).apply {
                    duration = 500L

                    start()
                }
                super.setCardElevation(0f)
                strokeWidth = 0
            }

            isSelected -> {
                ObjectAnimator.ofObject(
                    this,
                    "cardBackgroundColor",
                    ArgbEvaluator(),
                    defaultColor,
                    incorrectColor
                ).apply {
                    duration = 500L
                    start()
                }
                super.setCardElevation(0f)
                strokeWidth = 0
            }
        }

        return isSelected && choice.isCorrect || !isSelected && !choice.isCorrect
    }

    /**
     * Width in pixels of the whole current text as measured by the text view's paint, truncated to
     * an int.
     */
    val textWidth: Int
        get() = textView.paint.measureText(textView.text, 0, textView.text.length).toInt()

    private fun initColors(context: Context) {
        defaultColor = ColorResolver.resolveColor(context, R.color.choice_background)
        correctColor = ColorResolver.resolveColor(context, R.color.choice_background_right)
        incorrectColor = ColorResolver.resolveColor(context, R.color.choice_background_wrong)

        setCardBackgroundColor(defaultColor)
        // Takes the elevation the card has after the superclass constructor as the resting value.
        baseElevation = cardElevation
    }

    override fun setCardElevation(elevation: Float) {
        super.setCardElevation(elevation)
        baseElevation = elevation
    }

    /**
     * Only making the card clickable restores the resting elevation and stroke; passing false
     * leaves the current look as it is.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        if (clickable) {
            super.setCardElevation(baseElevation)
            strokeWidth = resources.getDimensionPixelSize(R.dimen.choice_stroke_width)
            strokeColor = ResourceColors.getStrokeColor(defaultColor)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textView.movementMethod = if (enabled) null else LinkMovementHelper.getInstance()
        textView.alpha = if (enabled) 1f else 0.38f
    }

    override fun setSelected(selected: Boolean) {
        // Ignores calls after checkAnswer and calls that repeat the current state, so stroke and
        // elevation change only on a real transition.
        if (answered || selected == isSelected) return
        super.setSelected(selected)
        if (selected) {
            super.setCardElevation(0f)
            strokeWidth = resources.getDimensionPixelSize(R.dimen.choice_selected_stroke_width)
            strokeColor = ColorResolver.resolveColor(context, R.color.choice_selected_stroke_color)
        } else {
            super.setCardElevation(baseElevation)
            strokeWidth = resources.getDimensionPixelSize(R.dimen.choice_stroke_width)
            strokeColor = ResourceColors.getStrokeColor(defaultColor)
        }
    }
}
