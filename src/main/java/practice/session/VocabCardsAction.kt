/*
 * Logs a vocabulary_view event and then opens the vocabulary cards dialog for a vocab step. It
 * serialises all of the view model's content items to JSON and passes them, with the step's word,
 * through the dialog's arguments.
 */
package practice.session

import android.os.Bundle
import app.learning.practice.PracticeSessionViewModel
import challenge.Vocab
import ir.caldenix.logger.common.EventLogger
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class VocabCardsAction(
    private val fragment: PracticeSessionFragment,
    private val item: PracticeSessionViewModel.StepUiState,
) : () -> Unit {
    override fun invoke() {
        fragment.requireActivity()
        EventLogger.logEvent(
            name = "vocabulary_view",
            category = "practice",
            tag1 = "LessonActivity",
            tag2 = "PracticeSessionFragment",
        )
        val activity = fragment.requireActivity()
        val items = fragment.unitViewModel.contentItems
        // The step content must be a Vocab, or this cast throws.
        val wordCard = ((item.content as Vocab).word)
        val tag = "VocabCardsDialogFragment"
        val fm = activity.supportFragmentManager
        // The type check on the tagged fragment keeps a second tap from stacking another dialog on
        // top of one already added.
        if (fm.findFragmentByTag(tag) !is VocabCardsDialogFragment) {
            VocabCardsDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(
                        "vocabs",
                        Json.encodeToString(items),
                    )
                    putString("word", wordCard)
                }
            }.show(fm, tag)
        }
    }
}
