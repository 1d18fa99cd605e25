/*
 * A placement-test answer card that renders a choice's HTML text and, when checkAnswer is called,
 * animates its background toward a right or wrong color. Each constructor resolves its colors,
 * including the theme's primary text color, through initColors. baseElevation stores the resting
 * elevation that setSelected and setClickable restore. Once answered, setSelected ignores any
 * later change.
 */
package ir.caldenix.placementtest.ui.view

import colors.ColorResolver
import html.HtmlFormatter
import text.LinkMovementHelper
import placement.PlacementChoice
import utils.ResourceColors

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet

import ir.caldenix.R
import ir.caldenix.widget.CardButton

class ChoiceView : CardButton {
    private var answered: Boolean = false
    /**
     * The text comes from the choice's text() call and is formatted as HTML.
     */
    var choice: PlacementChoice? = null
        set(value) {
            field = value
            text = HtmlFormatter.fromHtml(value?.text())
        }
    /**
     * Resting elevation, written only by initColors and the public setCardElevation.
     */
    var baseElevation: Float = 0f
    var defaultColor: Int = 0
    var correctColor: Int = 0
    var incorrectColor: Int = 0
    /**
     * Theme primary text color, applied to the label when the answer is checked.
     */
    var textColor: Int = 0

    constructor(context: Context) : super(context) {
        initColors(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initColors(context)
    }

    /**
     * A correct choice is tinted the correct color, a picked wrong one is tinted the incorrect
     * color, and an unpicked wrong one keeps its color. The result is true when picking matches
     * correctness, for example an unselected wrong choice returns true.
     */
    fun checkAnswer(): Boolean {
        // Fails with an IllegalStateException before any state changes if no choice was set.
        val choice = choice ?: error("Choice must be set before checking answer!")
        answered = true
        textView.setTextColor(textColor)
        // Use animation
        when {
            choice.isCorrect -> {
                ObjectAnimator.ofObject(this, "cardBackgroundColor", ArgbEvaluator(), defaultColor, correctColor).apply {
                    duration = 500L
                    start()
                }
                // Calls super so this flattening leaves baseElevation untouched.
                super.setCardElevation(0f)
                if (!isSelected) {
                    strokeWidth = 0
                }
            }

            isSelected -> {
                ObjectAnimator.ofObject(this, "cardBackgroundColor", ArgbEvaluator(), defaultColor, incorrectColor).apply {
                    duration = 500L
                    start()
                }
                super.setCardElevation(0f)
                if (!isSelected) {
                    strokeWidth = 0
                }
            }
        }

        return isSelected && choice.isCorrect || !isSelected && !choice.isCorrect
    }

    private fun initColors(context: Context) {
        defaultColor = ColorResolver.resolveColor(context, R.color.choice_background)
        correctColor = ColorResolver.resolveColor(context, R.color.choice_background_right)
        incorrectColor = ColorResolver.resolveColor(context, R.color.choice_background_wrong)
        textColor = ResourceColors.resolveThemeColor(context, android.R.attr.textColorPrimary)

        setCardBackgroundColor(defaultColor)
        baseElevation = cardElevation
    }

    override fun setCardElevation(elevation: Float) {
        super.setCardElevation(elevation)
        baseElevation = elevation
    }

    /**
     * Only enabling clickability restores the resting elevation and the thin stroke.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        if (clickable) {
            super.setCardElevation(baseElevation)
            strokeWidth = resources.getDimensionPixelSize(R.dimen.choice_stroke_width)
            strokeColor = ResourceColors.getStrokeColor(defaultColor)
        }
    }

    /**
     * While disabled, installs the LinkMovementHelper movement method and dims the text to 38%
     * alpha.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textView.movementMethod = if (enabled) null else LinkMovementHelper.getInstance()
        textView.alpha = if (enabled) 1f else 0.38f
    }

    override fun setSelected(selected: Boolean) {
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
