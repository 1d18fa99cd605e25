/*
 * Marks one card learned in the progress repository while holding the view model's mutex. It emits
 * Running, then Complete or Failure, and on success removes the card from the shown list without
 * refetching.
 */
package app.glossary.viewmodel

import app.dictionary.CardChange
import kotlinx.coroutines.sync.withLock
import util.result.Resource2 as Resource
import util.result.TaskState

class RemoveCardLambda(
    private val viewModel: FlashcardListViewModel,
    private val flashcard: CardChange
) {
    @Suppress("LongMethod")
    suspend operator fun invoke() {
        viewModel.mutex.withLock {
            val removeAction = FlashcardListViewModel.ListAction.RemoveAction(flashcard)

            viewModel.events.emit(TaskState.Running(removeAction))

            try {
                viewModel.progressRepository.markCardLearned(flashcard.word, flashcard.level)

                // The list is replaced only when uiState holds data. filter drops every element
                // equal to the card, so duplicates are removed too.
                viewModel.uiState.value.data?.let { list ->
                    viewModel.uiState.value = Resource.Success(list.filter { it != flashcard })
                }

                // Complete is emitted after uiState is updated, so the shortened list is already
                // set when this event goes out.
                viewModel.events.emit(TaskState.Complete(removeAction))
            } catch (exception: Throwable) {
                viewModel.events.emit(TaskState.Failure(exception))
            }
        }
    }
}
