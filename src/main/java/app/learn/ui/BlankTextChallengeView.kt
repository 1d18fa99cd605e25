/*
 * Shows a challenge where the learner picks one text option to complete blanks in a sentence. bind
 * fills the sentence layout with tokens whose blanks are sized by the longest option part. It
 * lists the options, passing the inverse of keepChoiceOrders, hands selection changes to
 * ChoiceChangeListener and gives the check button to ActionClickListener3. showAttempt uses the
 * challenge stored by bind to mark the graded option and, when the attempt is correct, to write
 * that option into the blanks. An unfinished attempt burns the picked option and re-opens the
 * rest, so bind must come first.
 */
package app.learn.ui

import android.content.Context
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import androidx.core.view.doOnLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import app.R
import app.databinding.BlankPracticeBinding
import app.listeners.ActionClickListener3
import app.challenge.CompletionMode
import challenge.Answer
import challenge.Attempt
import challenge.SelectComplete
import challenge.UserInput
import ir.caldenix.content.learning.ui.view.PracticeButton.PracticeButtonMode

class BlankTextChallengeView @JvmOverloads constructor(context: Context, defStyle: Int = 0) : ConstraintLayout(context, null, 0), ChallengeView<SelectComplete> {
    private val binding: BlankPracticeBinding = BlankPracticeBinding.inflate(LayoutInflater.from(context), this)
    private var challenge: SelectComplete? = null
    private var onAnswer: ((UserInput) -> Unit)? = null

    init {
        val hp = context.resources.getDimensionPixelSize(R.dimen.margin_medium)
        val vp = context.resources.getDimensionPixelSize(R.dimen.margin_medium)
        setPadding(hp, vp, hp, vp)
        // Children may draw into the padding instead of being clipped.
        clipToPadding = false

        // keep the text area at least 30% of the scroll view's height
        binding.scrollView.doOnLayout {
            // This is set once the scroll view is laid out; a 1000 px scroll view gives a 300 px
            // minimum.
            binding.blankTextLayout.minimumHeight = (it.height * 0.3f).toInt()
        }
    }

    override fun bind(fragment: LifecycleOwner, challenge: SelectComplete, action: (UserInput) -> Unit, resultListener: () -> Unit) {
        this.challenge = challenge
        onAnswer = action

        binding.promptView.title = challenge.prompt.parseAsHtml()
        binding.promptView.isVisible = binding.promptView.title.isNotEmpty()

        val lazyDisplay = challenge.displayTokens

        // An option may hold several blank fills joined by " ... ", so "in ... on" gives "in" and
        // "on". The longest part by character count, not measured width, sizes the blanks, and
        // maxBy throws if there are no options.
        val texts = challenge.choices.flatMap { it.split(" ... ") }
        binding.blankTextLayout.bindTokens(lazyDisplay, texts.maxBy { it.length })
        // The text area is hidden when no token views were created.
        binding.blankTextLayout.isVisible = binding.blankTextLayout.flexContainer.childCount != 0

        binding.choiceLayout.bindTextChoices(challenge.choices, !challenge.keepChoiceOrders)

        binding.choiceLayout.onSelectionChange =
            ChoiceChangeListener(
                binding,
                challenge,
                action
            )

        binding.practiceButton.mode = PracticeButtonMode.CHECK
        // The check button is shown only in SINGLE_ATTEMPT mode; in other modes it is removed from
        // the layout.
        binding.practiceButton.isVisible = challenge.completionMode == CompletionMode.SINGLE_ATTEMPT
        // The button starts disabled; showAttempt re-enables it while a choice is still selected.
        binding.practiceButton.isEnabled = false
        binding.practiceButton.setOnClickListener(
            ActionClickListener3(
                binding,
                resultListener,
                action,
                1
            )
        )
    }

    override fun showAttempt(attempt: Attempt) {
        // Both the input and the result detail must be select types, otherwise nothing is shown.
        val input = attempt.userInput as? UserInput.Select ?: return
        val detail = attempt.result.detail as? Answer.Select ?: return
        val isComplete = attempt.result.isComplete
        val index: Int = detail.selectedChoiceIndex
        if (isComplete) {
            // The graded option is located by the result's selectedChoiceIndex.
            binding.choiceLayout.setAnswerResult(
                index,
                detail.isCorrect,
                true
            )
            if (attempt.result.isCorrect == true) {
                // The blanks are filled from the input's own choice index, and an index outside
                // the options fills nothing.
                challenge?.choices?.getOrNull(input.choiceIndex)?.let {
                    binding.blankTextLayout.fillBlanks(it)
                }
            }
            // A finished attempt leaves a NEXT button that is hidden but keeps its space.
            binding.practiceButton.mode = PracticeButtonMode.NEXT
            binding.practiceButton.isInvisible = true
        } else {
            // An unfinished attempt burns the picked option and re-opens the others; checking is
            // allowed again only while some option is still selected.
            binding.choiceLayout.burnChoiceAt(index)
            binding.choiceLayout.setChoicesEnabled(true)
            if (challenge?.completionMode == CompletionMode.SINGLE_ATTEMPT)
                binding.practiceButton.mode = PracticeButtonMode.CHECK
            binding.practiceButton.isEnabled = binding.choiceLayout.selectedChoice != null
        }
    }

    override fun disableInput() {
        binding.choiceLayout.setChoicesEnabled(false)
    }
}
