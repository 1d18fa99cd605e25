/*
 * Opens one saved card by looking up its word entity in the card repository. It emits Running,
 * then Complete or Failure, while holding the view model's mutex, which RemoveCardLambda also
 * takes.
 */
package app.glossary.viewmodel

import app.dictionary.CardChange
import kotlinx.coroutines.sync.withLock
import util.result.TaskState

class OpenFlashcardLambda(
    private val viewModel: FlashcardListViewModel,
    private val savedFlashcard: CardChange
) {
    @Suppress("LongMethod")
    suspend operator fun invoke() {
        viewModel.mutex.withLock {
            val cardWord = savedFlashcard.word

            // The Running event carries a null result; the Complete event repeats the action with
            // the looked-up entity filled in.
            val openAction = FlashcardListViewModel.ListAction.OpenAction(savedFlashcard, null)

            viewModel.events.emit(TaskState.Running(openAction))

            try {
                val result = viewModel.cardRepository.getWordEntity(cardWord)
                viewModel.events.emit(TaskState.Complete(FlashcardListViewModel.ListAction.OpenAction(savedFlashcard, result)))
            } catch (exception: Throwable) {
                viewModel.events.emit(TaskState.Failure(exception))
            }
        }
    }
}
