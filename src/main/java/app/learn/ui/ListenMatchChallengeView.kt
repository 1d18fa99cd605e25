/*
 * Shows a listen-match challenge as two columns of choices, from and to, built from the challenge
 * pairs, and turns each completed pairing into a UserInput.Match attempt. recordChoice pairs a
 * newly selected choice with the other column's selection and sends the accepted steps plus two
 * new ones, ordered by pendingDirection, which must be non-null by then or the !! throws.
 * showAttempt marks the newest matched pair and, on success, adds the submitted steps to answers,
 * so every later attempt resends the whole accepted history. The root view starts hidden and
 * disabled, and its click calls onNext.
 */
package app.learn.ui

import ir.caldenix.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import challenge.Answer
import challenge.Attempt
import challenge.ListenMatch
import challenge.MatchColumn
import challenge.MatchStep
import challenge.UserInput
import app.choice.ChoicePromptType
import app.choice.ChoiceStyle
import app.databinding.PracticeItemBinding
import app.choice2.IndexedChoice

class ListenMatchChallengeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ChallengeView<ListenMatch> {

    /**
     * All padding comes from the layout_marginHorizontal dimension, and clipping is off so choice
     * content may draw into the padding.
     */
    init {
        val horizontalPadding = context.resources
                .getDimensionPixelSize(R.dimen.layout_marginHorizontal)
        val verticalPadding = context.resources
                .getDimensionPixelSize(R.dimen.layout_marginHorizontal)
        setPadding(horizontalPadding, verticalPadding,
                horizontalPadding, verticalPadding)
        clipToPadding = false
        clipChildren = false
    }

    val binding = MatchViews(PracticeItemBinding.inflateInto(LayoutInflater.from(context), this))

    /**
     * Steps accepted by correct attempts, in order; recordChoice sends them ahead of each new
     * pair.
     */
    val answers = mutableListOf<MatchStep>()
    /**
     * Null until bind sets it, so a pairing made before binding sends nothing.
     */
    var onAttempt: ((UserInput.Match) -> Unit)? = null
    /**
     * Column whose step goes last in the next submission; recordChoice clears it after sending.
     */
    var pendingDirection: MatchColumn? = null

    override fun bind(
            fragment: LifecycleOwner,
            challenge: ListenMatch,
            onAttempt: (UserInput) -> Unit,
            onNext: () -> Unit
    ) {
        this@ListenMatchChallengeView.onAttempt = onAttempt;

        binding.titleView.title = HtmlCompat.fromHtml(challenge.prompt, 0, null, null)
        // The title hides when the prompt's HTML yields empty text.
        binding.titleView.isVisible = binding.titleView.title.isNotEmpty()

        with(binding.imageView) {
            choiceStyle = ChoiceStyle.MATCH
            bindChoices(
                challenge.pairs.map { it.from },
                ChoicePromptType.PREFER_AUDIO,
                showNumeric = true
            )
            onSelectionChange = ChoiceFromListener(this@ListenMatchChallengeView)
        }
        with(binding.textView) {
            choiceStyle = ChoiceStyle.MATCH
            bindChoices(challenge.pairs.map { it.to }, ChoicePromptType.PREFER_AUDIO, showNumeric = true)
            onSelectionChange = ChoiceToListener(this@ListenMatchChallengeView)
        }

        with(binding.rootView) {
            // Starts hidden and disabled; once shown and enabled, a click calls onNext.
            isVisible = false
            isEnabled = false
            setOnClickListener { onNext() }
        }
    }

    override fun showAttempt(attempt: Attempt) {
        // Returns without marking anything if the input is not a match or no matched pair came
        // back. Only the last matched pair, the newest one, is marked.
        val userInput = attempt.userInput as? UserInput.Match ?: return
        val result = attempt.result
        val answer = (result.detail as? Answer.Match)
                ?.matchedPairs?.lastOrNull() ?: return

        val success = result.isCorrect

        val fromIndex = answer.fromIndex
        val toIndex = answer.toIndex
        if (success) {
            // Adds only steps not already in answers, so the resent history is not doubled; e.g.
            // answers [a, b] and steps [a, b, c, d] add c and d.
            answers += userInput.steps.minus(answers.toSet())
            binding.imageView.markCorrect(fromIndex)
            binding.textView.markCorrect(toIndex)
        } else {
            binding.imageView.markIncorrect(fromIndex)
            binding.textView.markIncorrect(toIndex)
        }
    }

    override fun disableInput() {
        binding.imageView.setChoicesEnabled(false)
        binding.textView.setChoicesEnabled(false)
    }

    /**
     * Called with the newly selected choice, or null, and the column it belongs to.
     */
    fun recordChoice(choice: IndexedChoice?, column: MatchColumn) {
        // Pair the given choice with the one currently selected in the other column.
        val (fromChoice, toChoice) = when (column) {
            MatchColumn.FROM -> choice to binding.textView.selectedChoice
            MatchColumn.TO -> binding.imageView.selectedChoice to choice
        }

        // A null on either side, such as after a deselection, returns here and leaves
        // pendingDirection set.
        if (fromChoice == null || toChoice == null) {
            return
        }

        // Copy of the accepted steps; answers itself changes only in showAttempt.
        val previousStates = answers.toMutableList()

        val fromChoiceIndex = fromChoice.index
        val toChoiceIndex = toChoice.index
        // Example: with from index 2 and to index 5, FROM gives [(5, TO), (2, FROM)] and TO gives
        // [(2, FROM), (5, TO)].
        val stateTransitions = when (pendingDirection!!) {
            MatchColumn.FROM -> listOf(
                MatchStep(toChoiceIndex, MatchColumn.TO),
                MatchStep(fromChoiceIndex, MatchColumn.FROM)
            )
            MatchColumn.TO -> listOf(
                MatchStep(fromChoiceIndex, MatchColumn.FROM),
                MatchStep(toChoiceIndex, MatchColumn.TO)
            )
        }

        val nextAnswers = previousStates + stateTransitions

        onAttempt?.invoke(UserInput.Match(nextAnswers))
        // Cleared after sending, so the next pairing needs pendingDirection set again.
        pendingDirection = null
    }
}
