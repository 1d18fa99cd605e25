/*
 * Shows a matching challenge as two choice columns, with from sides on the left and to sides on
 * the right. A selection in either column records that column in pendingSide and calls
 * selectChoice. Once both columns hold a selection, selectChoice sends the accepted steps plus the
 * new pair to the listener given in bind. showAttempt extends the accepted steps after a correct
 * attempt and marks the last matched pair in both columns.
 */
package app.learn.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.parseAsHtml
import androidx.lifecycle.LifecycleOwner
import app.R
import app.choice.ChoiceStyle
import app.choice2.IndexedChoice
import app.databinding.PracticeItemBinding
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import challenge.Answer
import challenge.Attempt
import challenge.Match
import challenge.MatchColumn
import challenge.MatchStep
import challenge.UserInput

class MatchChallengeView @JvmOverloads constructor(
    context: Context
) : ConstraintLayout(context, null, 0), ChallengeView<Match> {
    private val binding: MatchViews

    private var attemptListener: ((UserInput) -> Unit)? = null
    /**
     * Steps already accepted as correct; each submission starts from a copy of these.
     */
    private val pairs = mutableListOf<MatchStep>()

    // Column whose selection completed the current pair
    var pendingSide: MatchColumn? = null

    init {
        val pad = resources.getDimensionPixelSize(R.dimen.question_padding)

        setPadding(pad, pad, pad, pad)

        clipToPadding = false
        clipChildren = false

        binding = MatchViews(PracticeItemBinding.inflateInto(LayoutInflater.from(context), this))
    }

    override fun bind(
        host: LifecycleOwner,
        challenge: Match,
        listener: (UserInput) -> Unit,
        onNext: () -> Unit
    ) {
        this.attemptListener = listener

        binding.titleView.title = challenge.prompt.parseAsHtml()
        binding.titleView.visibility = if (binding.titleView.title.isNotEmpty()) View.VISIBLE else View.GONE

        binding.imageView.choiceStyle = ChoiceStyle.MATCH
        binding.imageView.bindChoices(challenge.pairs.map { it.from })
        binding.imageView.onSelectionChange = { choice, isSelected ->
            if (isSelected) {
                pendingSide = MatchColumn.FROM
                selectChoice(choice, MatchColumn.FROM)
            }
        }

        binding.textView.choiceStyle = ChoiceStyle.MATCH
        binding.textView.bindChoices(challenge.pairs.map { it.to })
        // Id 0 makes TypedChoiceListener set pendingSide to TO and call selectChoice, mirroring
        // the left column's handler.
        binding.textView.onSelectionChange = TypedChoiceListener(this, 0)

        // The root view starts hidden and disabled; its click calls onNext.
        binding.rootView.apply {
            visibility = View.GONE
            isEnabled = false
            setOnClickListener { onNext() }
        }
    }

    override fun disableInput() {
        binding.imageView.setChoicesEnabled(false)
        binding.textView.setChoicesEnabled(false)
    }

    override fun showAttempt(attempt: Attempt) {
        // Attempts lacking a Match input, a Match detail or any matched pair are ignored, and only
        // the last matched pair is marked.
        val userInput = attempt.userInput as? UserInput.Match ?: return
        val detail = attempt.result.detail as? Answer.Match ?: return
        val matchedPair = detail.matchedPairs.lastOrNull() ?: return
        if (attempt.result.isCorrect) {
            // List minus drops every step already accepted, so with pairs [A, B] and steps [A, B,
            // C, D] only C and D are added.
            pairs += userInput.steps - pairs
            binding.imageView.markCorrect(matchedPair.fromIndex)
            binding.textView.markCorrect(matchedPair.toIndex)
        } else {
            binding.imageView.markIncorrect(matchedPair.fromIndex)
            binding.textView.markIncorrect(matchedPair.toIndex)
        }
    }

    fun selectChoice(
        choice: IndexedChoice?,
        side: MatchColumn
    ) {
        val left = when (side) {
            MatchColumn.FROM -> choice
            MatchColumn.TO -> binding.imageView.selectedChoice
        }
        val right = when (side) {
            MatchColumn.FROM -> binding.textView.selectedChoice
            MatchColumn.TO -> choice
        }

        // Until both columns have a selection nothing is sent, and pendingSide stays set.
        if (left == null || right == null) return

        val steps = pairs.toMutableList()
        // pendingSide must be set before this call, as both column handlers do. The column picked
        // last goes last: with FROM pending, left index 2 and right index 5, the new steps are (5,
        // TO) then (2, FROM).
        when (pendingSide!!) {
            MatchColumn.FROM -> {
                steps += MatchStep(right.index, MatchColumn.TO)
                steps += MatchStep(left.index, MatchColumn.FROM)
            }

            MatchColumn.TO -> {
                steps += MatchStep(left.index, MatchColumn.FROM)
                steps += MatchStep(right.index, MatchColumn.TO)
            }
        }

        val input = UserInput.Match(
            steps = steps.toList()
        )
        attemptListener?.invoke(input)

        pendingSide = null
    }
}
