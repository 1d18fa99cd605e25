package app.learn.ui

import app.databinding.BlankChoicePracticeBinding

/**
 * A tap on a blank of the tap-complete challenge: a filled blank is emptied and its choice can be
 * tapped again; the tapped blank becomes the one the next choice fills.
 */
internal class BlankClickListener(
    view: BlankChoiceChallengeView,
    private val binding: BlankChoicePracticeBinding,
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        val blanks = binding.blankChoiceLayout
        val filled = blanks.getFilledChoices().getOrNull(index)
        if (filled != null) {
            binding.choiceLayout.choices.getOrNull(filled.index)?.let { binding.choiceLayout.uncheckChoiceAt(it) }
            // A blank is empty again, so the answer is no longer complete.
            binding.practiceButton.isEnabled = false
        }
        blanks.clearBlank(index)
    }
}
