/*
 * Shows a fill-in-the-blank challenge where the learner taps a blank in the sentence and then taps
 * a choice to fill it. bind sets up the prompt and builds the blanks from the display tokens,
 * sized to the widest choice. It also wires the blank, choice and check-button listeners, handing
 * the action and result callbacks to PracticeClickListener. Choice taps go through
 * fillSelectedBlank and then enableGoNext. showAttempt paints a graded attempt onto the blanks or,
 * for an unfinished one, re-opens input, while disableInput locks both blanks and choices. bind
 * has to run before the other methods because it fills the layouts they work on.
 */
package app.learn.ui

import ir.caldenix.uikit.widget.choice.ChoiceView
import app.choice2.IndexedChoice
import app.challenge.normalizeTokens
import app.challenge.ExampleBase
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.parseAsHtml
import androidx.core.view.doOnLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import app.R
import app.databinding.BlankChoicePracticeBinding
import challenge.Answer
import challenge.Attempt
import challenge.Challenge
import challenge.TapComplete
import challenge.UserInput
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode

class BlankChoiceChallengeView @JvmOverloads constructor(context: Context, defStyle: Int = 0) : ConstraintLayout(context, null, 0), ChallengeView<TapComplete> {
    internal val binding = BlankChoicePracticeBinding.inflate(LayoutInflater.from(context), this)
    private var onAnswer: ((UserInput) -> Unit)? = null

    init {
        val hp = context.resources.getDimensionPixelSize(R.dimen.margin_medium)
        val vp = context.resources.getDimensionPixelSize(R.dimen.margin_medium)
        setPadding(hp, vp, hp, vp)
        // Children may draw into the padding instead of being clipped at the margin.
        clipToPadding = false

        // Moves the blank area to the end of the child order so it draws over its siblings.
        binding.blankChoiceLayout.bringToFront()
    }

    override fun bind(fragment: LifecycleOwner, challenge: TapComplete, action: (UserInput) -> Unit, resultListener: () -> Unit) {
        onAnswer = action

        // keep the blank area at least 30% of the scroll view's height
        binding.scrollView.doOnLayout {
            // This runs once the scroll view has been laid out, so its height is known; a 1000 px
            // scroll view gives a 300 px minimum.
            binding.blankChoiceLayout.minimumHeight = (it.height * 0.3f).toInt()
        }

        binding.promptView.title = challenge.prompt.parseAsHtml()
        // The prompt is hidden when its HTML yields no visible text.
        binding.promptView.isVisible = binding.promptView.title.isNotEmpty()

        binding.blankChoiceLayout.isBlankSelectable = true

        val lazyDisplay = challenge.displayTokens.normalizeTokens()
        // Widths are measured in the app font, falling back to the default typeface if the font
        // cannot be loaded.
        val typeface = ResourcesCompat.getFont(context, R.font.app_font) ?: Typeface.DEFAULT
        val paint = Paint()
        paint.typeface = typeface
        val numbers = challenge.choices

        // blanks are sized to fit the widest choice text
        val blank = numbers.maxBy { paint.measureText(it.text) }.text

        // maxBy throws on an empty list, so the challenge needs at least one choice; with "to" and
        // "into", "into" measures wider and becomes the sizing text.
        binding.blankChoiceLayout.withBlanks(lazyDisplay, blank)
        // The blank area is hidden when the tokens produced no child views.
        binding.blankChoiceLayout.isVisible = binding.blankChoiceLayout.container.childCount != 0
        binding.blankChoiceLayout.onBlankClick = BlankClickListener(this, binding)
        // Filling every blank enables checking, whether or not enableGoNext has already done so.
        binding.blankChoiceLayout.onBlanksComplete = {
            binding.practiceButton.isEnabled = true
        }

        binding.choiceLayout.showChoices(challenge.choices)
        // Each tap first tries to fill the selected blank, then enables checking if the choice
        // layout reports a chosen choice.
        binding.choiceLayout.setOnChoiceClick { fillSelectedBlank(it); enableGoNext() }

        binding.practiceButton.mode = PracticeButtonMode.CHECK
        // The button starts disabled until a tap or a completed set of blanks enables it.
        binding.practiceButton.isEnabled = false
        binding.practiceButton.setOnClickListener(PracticeClickListener(binding, action, this, resultListener))
    }

    override fun showAttempt(attempt: Attempt) {
        // Attempts whose input is not a tap are ignored.
        val input = attempt.userInput as? UserInput.Tap ?: return
        val result: Answer.Tap? = attempt.result.detail as? Answer.Tap
        val chosen = result?.filledBlanks
        val isCompleted = attempt.result.isComplete
        if (isCompleted) {

            if (chosen != null) {
                // Only blanks whose selected choice index equals the correct one are marked; for
                // example, blanks (0: picked 2, correct 2) and (1: picked 0, correct 3) yield [0].
                val correctAnswerIndices: List<Int> =
                    chosen.filter { it.selectedChoiceIndex == it.correctChoiceIndex }
                        .map { it.blankIndex }
                binding.blankChoiceLayout.markAnswers(correctAnswerIndices)
            } else if (attempt.result.isCorrect == true) {
                // Without per-blank detail, every filled blank gets the overall verdict: marked
                // correct and shaken here, marked incorrect in the branch below.
                for (blankTextView in binding.blankChoiceLayout.blankViews) {
                    if (blankTextView.hasText()) {
                        blankTextView.setCorrect(true)
                        ChoiceView.animateShake(blankTextView.choiceView)
                    }
                }
            } else {
                for (blankTextView in binding.blankChoiceLayout.blankViews) {
                    if (blankTextView.hasText()) {
                        blankTextView.setIncorrect(true)
                    }
                }
            }

            // A finished attempt switches the button to NEXT but hides it, keeping its space in
            // the layout.
            binding.practiceButton.mode = PracticeButtonMode.NEXT
            binding.practiceButton.isInvisible = true
        } else {
            // An unfinished attempt re-opens the blanks and choices for another try and allows
            // checking again.
            binding.blankChoiceLayout.setInputEnabled(true)
            binding.choiceLayout.setChoicesEnabled(true)
            binding.practiceButton.mode = PracticeButtonMode.CHECK
            binding.practiceButton.isEnabled = true
        }
    }

    override fun disableInput() {
        binding.blankChoiceLayout.setInputEnabled(false)
        binding.choiceLayout.setChoicesEnabled(false)
    }

    /** A tapped choice fills the selected blank and is used up; with no blank selected nothing happens. */
    private fun fillSelectedBlank(choice: ExampleBase) {
        // The choice's position in the choice layout becomes the index carried by IndexedChoice.
        val index = binding.choiceLayout.choices.indexOf(choice)
        // A null result means no blank was filled, so the choice stays available.
        if (binding.blankChoiceLayout.fillBlank(IndexedChoice(index, choice.text, choice.tts)) != null) {
            binding.choiceLayout.markConsumed(choice)
        }
    }

    /**
     * This only ever enables the button, and only when the choice layout has a chosen choice; it
     * never disables it.
     */
    private fun enableGoNext() {
        if (binding.choiceLayout.chosenChoice != null)
            binding.practiceButton.isEnabled = true
    }
}
