/*
 * Shows a single-choice challenge: a prompt, an optional passage and a list of text choices, plus
 * a practice button that either submits the selected index or moves on. bind wires the choices and
 * the button to the given listener and onNext. showAttempt then either reveals the result of a
 * finished attempt or burns a wrong choice so the learner can try again.
 */
package app.learn.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import androidx.lifecycle.LifecycleOwner
import app.R
import app.binding.ChallengeView2Binding
import app.challenge.CompletionMode
import app.glossary.ui.WordSelectionMovementMethod
import challenge.Answer
import challenge.Attempt
import challenge.Select
import challenge.UserInput
import ir.caldenix.content.learning.ui.view.PracticeButton

class SingleChoiceChallengeView @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context, null, 0), ChallengeView<Select> {
    
    private val binding: ChallengeView2Binding
    
    private var challenge: Select? = null
    private var answerListener: ((UserInput) -> Unit)? = null
    
    init {
        val horizontalPadding = resources.getDimensionPixelSize(R.dimen.question_padding)
        val verticalPadding = resources.getDimensionPixelSize(R.dimen.question_padding)
        
        // Both paddings come from the same dimension, so the view is padded evenly on all sides.
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        clipToPadding = false
        
        LayoutInflater.from(context).inflate(R.layout.challenge_view2, this)
        binding = ChallengeView2Binding.bind(this)
        
        // The passage gets at least 30% of the scroll view's height, for example 300 px for a 1000
        // px scroll view. Before the first layout that height is unknown, so the work is left to a
        // layout change listener.
        if (binding.scrollView.isLaidOut && !binding.scrollView.isLayoutRequested) {
            val minHeight = (binding.scrollView.height * 0.3f).toInt()
            binding.textView.minimumHeight = minHeight
        } else {
            binding.scrollView.addOnLayoutChangeListener(TextLayoutChangeListener(binding))
        }
    }
    
    override fun bind(
        host: LifecycleOwner,
        challenge: Select,
        listener: (UserInput) -> Unit,
        onNext: () -> Unit
    ) {
        this.challenge = challenge
        this.answerListener = listener
        
        binding.promptView.title = challenge.prompt.parseAsHtml()
        binding.promptView.visibility = if (binding.promptView.title.isNotEmpty()) View.VISIBLE else View.GONE
        binding.textView.text = challenge.text.parseAsHtml()
        binding.textView.visibility = if (binding.textView.length() > 0) View.VISIBLE else View.GONE
        binding.textView.movementMethod = WordSelectionMovementMethod.getInstance()
        // Choices are shuffled unless the challenge asks to keep their order.
        binding.choiceLayout.bindTextChoices(
            choices = challenge.choices,
            shuffle = !challenge.keepChoiceOrders
        )
        binding.choiceLayout.onSelectionChange = ChoiceEnabledCallback(binding, challenge, listener, 1)
        
        // Only SINGLE_ATTEMPT switches the button to CHECK; other modes keep whatever mode the
        // button already has.
        if (challenge.completionMode == CompletionMode.SINGLE_ATTEMPT) {
            binding.practiceButton.mode = PracticeButton.PracticeButtonMode.CHECK
        }
        
        binding.practiceButton.isEnabled = false
        // CHECK grades the selected choice; otherwise the button moves on
        binding.practiceButton.setOnClickListener {
            val index = binding.choiceLayout.selectedIndex
            // In CHECK mode with nothing selected, a click does nothing.
            if (binding.practiceButton.mode != PracticeButton.PracticeButtonMode.CHECK) onNext() else if (index != null) listener(UserInput.Select(index))
        }
    }
    
    override fun disableInput() {
        binding.choiceLayout.setChoicesEnabled(false)
    }
    
    override fun showAttempt(attempt: Attempt) {
        // Attempts without both a Select input and a Select detail are ignored.
        attempt.userInput as? UserInput.Select ?: return
        val detail = attempt.result.detail as? Answer.Select ?: return
        val selectedChoiceIndex = detail.selectedChoiceIndex
        // A complete attempt shows the result on the chosen choice and hides the button with
        // INVISIBLE, which keeps its space in the layout.
        if (attempt.result.isComplete) {
            binding.choiceLayout.setAnswerResult(
                targetIndex = selectedChoiceIndex,
                isCorrect = detail.isCorrect,
                playFeedback = true
            )
            binding.practiceButton.mode = PracticeButton.PracticeButtonMode.NEXT
            binding.practiceButton.visibility = View.INVISIBLE
        } else {
            // An incomplete attempt burns the wrong choice and restores CHECK for single-attempt
            // challenges. It then enables the button only while some choice is still selected.
            binding.choiceLayout.burnChoiceAt(selectedChoiceIndex)
            if (challenge?.completionMode == CompletionMode.SINGLE_ATTEMPT) {
                binding.practiceButton.mode = PracticeButton.PracticeButtonMode.CHECK
            }
            binding.practiceButton.isEnabled = binding.choiceLayout.selectedChoice != null
        }
    }
}
