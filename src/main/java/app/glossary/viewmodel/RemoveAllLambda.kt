/*
 * Clears the current list through the progress repository according to listType, then refetches
 * it. The UI state is set to loading first, and to failure if clearing throws.
 */
package app.glossary.viewmodel

import util.result.toFailure
import util.result.toLoading
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

class RemoveAllLambda(private val viewModel: FlashcardListViewModel) {
    suspend operator fun invoke() {
        viewModel.uiState.value = viewModel.uiState.value.toLoading()
        try {
            // LEARNING and LEARNED call different repository methods; any other type throws here
            // and lands in the catch below.
            when (viewModel.listType) {
                FlashcardListViewModel.ListType.LEARNING -> viewModel.progressRepository.addCardsFromQueue()
                FlashcardListViewModel.ListType.LEARNED -> viewModel.progressRepository.removeLearnedCards()
                else -> throw UnsupportedOperationException("Deletion on this list type not supported!")
            }

            // The refetch runs in viewModelScope, so invoke returns without waiting for it, and
            // errors from the refetch are not caught by this try.
            viewModel.viewModelScope.launch {
                FlashcardListFetchCoroutine(viewModel).invoke()
            }
        } catch (exception: Exception) {
            viewModel.uiState.value = viewModel.uiState.value.toFailure(exception)
        }
    }
}
