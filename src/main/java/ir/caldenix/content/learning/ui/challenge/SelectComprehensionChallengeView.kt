/*
 * Renders a reading-comprehension choice challenge inside a ConstraintLayout and reports the
 * user's picks. The constructor inflates the layout and sizes the question area. bind then
 * registers the view with a lifecycle owner, fills the prompt, passage and question, lays out the
 * choices, and wires the selection and button listeners. After each answer, showAttempt updates
 * the choices and the practice button from the attempt result, reading the completion mode that
 * bind saved. When the bound owner pauses, or the view leaves the window, the shared audio player
 * is stopped.
 */
package ir.caldenix.content.learning.ui.challenge

import android.content.Context
import ir.caldenix.R
import android.view.Gravity
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.files.AudioPlayer
import challenge.Answer
import challenge.Attempt
import challenge.SelectComprehension
import challenge.UserInput
import app.databinding.StoriesBinding
import book.detail.MultiClickListener
import app.glossary.ui.WordSelectionMovementMethod
import androidx.core.text.HtmlCompat
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.content.learning.ui.view.SelectableChoiceLayout
import app.learn.ui.ChallengeView
import app.learn.ui.ChoiceStateListener
import learn.ComprehensionLayoutChangeListener
import markup.toSpannedWithGetter
import app.challenge.CompletionMode

class SelectComprehensionChallengeView @JvmOverloads constructor(
    context: Context,
    defaultStyle: Int = DEFAULT_STYLE
) :
    ConstraintLayout(context, null, defaultStyle), ChallengeView<SelectComprehension>,
    DefaultLifecycleObserver {

    companion object {
        /**
         * Passed as defStyleAttr together with a null AttributeSet; a value of 0 means no default
         * style attribute is looked up.
         */
        const val DEFAULT_STYLE = 0
    }

    /**
     * Saved by bind for showAttempt to read; before any bind it is null, so the SINGLE_ATTEMPT
     * check there is simply false.
     */
    private var challenge: SelectComprehension? = null
    private val binding: StoriesBinding
    /**
     * The owner whose lifecycle this view currently observes; bind replaces it and detaching
     * clears it.
     */
    private var attachedOwner: LifecycleOwner? = null
    private var answerListener: ((UserInput) -> Unit)? = null

    /**
     * Fetched once when the view is built; both onPause and onDetachedFromWindow stop it.
     */
    private val receiver: AudioPlayer = AudioPlayer.getInstance()

    init {
        val padding = resources.getDimensionPixelSize(R.dimen.padding_small)
        setPadding(padding, padding, padding, padding)
        clipToPadding = false
        // The inflated children are attached to this view, so StoriesBinding.bind on the next line
        // must run after the inflate.
        LayoutInflater.from(context).inflate(R.layout.stories, this)
        binding = StoriesBinding.bind(this)

        // The question takes at least a fifth of the scroll height, measured once the scroll is laid out
        if (binding.scroll.isLaidOut && !binding.scroll.isLayoutRequested) {
            // For example, a 1000 px scroll gives the question a minimum height of 200 px.
            binding.question.minimumHeight = (binding.scroll.height * 0.2f).toInt()
        } else {
            binding.scroll.addOnLayoutChangeListener(ComprehensionLayoutChangeListener(binding))
        }

        binding.choiceLayout.gravity = Gravity.CENTER_HORIZONTAL
    }

    override fun bind(
        owner: LifecycleOwner,
        challenge: SelectComprehension,
        onAnswer: (UserInput) -> Unit,
        onAction: () -> Unit
    ) {
        val comprehension = challenge
        // Unregisters from the previous owner first; otherwise a rebound view would still receive
        // that owner's onPause.
        attachedOwner?.let {
            it.lifecycle.removeObserver(this)
        }
        attachedOwner = owner
        owner.lifecycle.addObserver(this)
        this.challenge = comprehension
        answerListener = onAnswer

        // Flag 0 selects the legacy HTML mode; the null image getter and tag handler leave images
        // and unknown tags without custom handling.
        with(binding) { prompt.title = HtmlCompat.fromHtml(comprehension.prompt, 0, null, null) }
        // An empty prompt is removed with GONE so that it takes no space.
        with(binding) { prompt.visibility = if (prompt.title.isNotEmpty()) VISIBLE else GONE }

        val spannable = comprehension.text.toSpannedWithGetter(context, null)
        with(binding) {
            text.text = spannable
            text.movementMethod = WordSelectionMovementMethod.getInstance()
        }

        with(binding) {
            val trailing = HtmlCompat.fromHtml(comprehension.question, 0, null, null)

            question.text = trailing
            question.visibility = if (question.length() > 0) VISIBLE else GONE
            question.movementMethod = WordSelectionMovementMethod.getInstance()
        }

        // The choices are shuffled unless the challenge asks to keep their order.
        val shuffle = !comprehension.keepChoiceOrders
        with(binding) {
            choiceLayout.bindTextChoices(
                comprehension.choices,
                shuffle
            )
            choiceLayout.onSelectionChange = ChoiceStateListener(binding, comprehension, onAnswer)
        }

        with(binding) {
            if (comprehension.completionMode
                == CompletionMode.SINGLE_ATTEMPT
            )
                // Only SINGLE_ATTEMPT forces CHECK mode; under any other mode the button keeps its
                // current mode.
                practiceButton.setMode(PracticeButton.PracticeButtonMode.CHECK)
        }
        // The button starts disabled on every bind.
        with(binding) { practiceButton.isEnabled = false }
        with(binding) {
            practiceButton.setOnClickListener(
                MultiClickListener(
                    binding,
                    onAction,
                    onAnswer,
                    1
                )
            )
        }
    }

    override fun disableInput() {
        // Only the choices are locked; the practice button keeps its current state.
        binding.choiceLayout.setChoicesEnabled(false)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        receiver.stop()
    }

    override fun showAttempt(attempt: Attempt) {
        // Attempts that are not a selection, or whose detail is not Answer.Select, are ignored
        // without any change to the view.
        if (attempt.userInput !is UserInput.Select) return
        val result = attempt.result
        val detail = result.detail as? Answer.Select ?: return
        val isComplete = result.isComplete
        val index = detail.selectedChoiceIndex

        when {
            isComplete -> {
                val isCorrect = detail.isCorrect
                // A finished attempt marks the chosen choice right or wrong and plays feedback;
                // the button then switches to NEXT but becomes INVISIBLE, which keeps its layout
                // space.
                binding.choiceLayout.setAnswerResult(index, isCorrect, playFeedback = true)
                binding.practiceButton.setMode(PracticeButton.PracticeButtonMode.NEXT)
                binding.practiceButton.visibility = INVISIBLE
            }
            else -> {
                // An unfinished attempt burns the chosen index and re-enables the other choices.
                // The button is enabled only if a choice is still selected, so after index 2 is
                // burned with nothing selected, it stays off until the user picks again.
                binding.choiceLayout.burnChoiceAt(index)
                binding.choiceLayout.setChoicesEnabled(true)
                if (challenge?.completionMode == CompletionMode.SINGLE_ATTEMPT)
                    binding.practiceButton.setMode(PracticeButton.PracticeButtonMode.CHECK)
                binding.practiceButton.isEnabled = binding.choiceLayout.selectedChoice != null
            }
        }
    }

    override fun onDetachedFromWindow() {
        // Audio is stopped and the observer removed before super runs; clearing attachedOwner
        // means a later bind does not try to remove itself from a stale owner.
        receiver.stop()
        attachedOwner?.let {
            it.lifecycle.removeObserver(this)
        }
        attachedOwner = null
        super.onDetachedFromWindow()
    }
}
